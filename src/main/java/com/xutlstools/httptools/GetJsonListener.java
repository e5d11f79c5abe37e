package com.xutlstools.httptools;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

/** Receives the JSON reply of a GetJSONObjectPostFile upload on the main thread. */
public interface GetJsonListener {

	void onSuccessed(JSONObject result);

	void onFailed(HttpException error, String msg);
}
