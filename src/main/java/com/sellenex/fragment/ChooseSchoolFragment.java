/*
 * Each time the view is created, the fragment posts the saved login fields to Command.SCHOOL. When
 * the reply's state is "1", the handler fills the list with the school names. The parsed JSONArray
 * is kept, so a tapped position maps back to the same school object. Its id and name are posted as
 * CheckSchoolEvent and the activity is finished. Any other state shows return_data as a toast.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.event.CheckSchoolEvent;
import com.example.testfragmentdemo.R;
import com.sellenex.adapter.HistoryAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the schools; a tap posts CheckSchoolEvent for RegisterActivity and closes the screen. */
public class ChooseSchoolFragment extends Fragment {
	private ListView lv;
	/**
	 * Stays null until a successful reply arrives, and row positions index straight into it.
	 */
	private JSONArray schools;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE1) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					// On success, return_data is read as an array of objects with name and id.
					// Otherwise it is read as a message string.
					if (object.getString("state").equals("1")) {
						schools = object.getJSONArray("return_data");
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < schools.length(); i++) {
							names.add(schools.getJSONObject(i).getString("name"));
						}
						// Names are copied in the array's order, so each row position matches its
						// entry in schools.
						lv.setAdapter(new HistoryAdapter(names));
					} else {
						Futil.showMessage(object.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_school, container, false);
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					// A tap before the list arrives cannot happen, because the list has no rows
					// until schools is set.
					JSONObject school = schools.getJSONObject(position);
					EventBus.getDefault().post(new CheckSchoolEvent(school.getString("id"), school.getString("name")));
					getActivity().finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		Futil.xutils(Command.SCHOOL, map, handler, Command.RESPONSE_CODE1);
		return view;
	}
}
