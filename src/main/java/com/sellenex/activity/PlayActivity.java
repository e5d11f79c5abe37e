/*
 * Extends the book page into a course page. The inherited onCreate requests the detail from the
 * courses endpoint, since url is overridden, and this onCreate then requests the course's
 * questions under RESPONSE_CODE2; both replies reach the overridden show. The detail builds a
 * SingleAdapter that reports a chosen section to playHandler, which plays it in the video view.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.HudongMoreAdapter;
import com.sellenex.adapter.SingleAdapter;
import com.sellenex.control.Command;
import com.sellenex.pojo.Hudong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course's page (the "id" extra): name, lecturer, introduction and chapters, a bought section
 * played in the video, and below the course's questions.
 */
public class PlayActivity extends BookDetailOfABookActivity {

	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		video = (VideoView) findViewById(R.id.video);
		// Sent after super.onCreate, so it goes out after the detail request; show handles each
		// reply by its code and the two update different lists, so their arrival order does not
		// matter.
		request(Command.courses, "hudong", Command.RESPONSE_CODE2);
	}

	@Override
	protected String url() {
		return Command.courses;
	}

	@SuppressLint("HandlerLeak")
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SingleAdapter sends 99999 with the chosen section's url.
			if (msg.what == 99999) {
				// Made visible on the first chosen section; each later choice sets a new URI and
				// starts playback again.
				video.setVisibility(View.VISIBLE);
				video.setVideoURI(Uri.parse(msg.getData().getString("url")));
				video.start();
			}
		}
	};

	@Override
	protected void show(int what, JSONObject obj) throws JSONException {
		if (what == Command.RESPONSE_CODE1) {
			JSONObject data = obj.getJSONObject("return_data");
			tv_title.setText(data.getString("name"));
			tv_author.setText("讲师：" + data.getString("lecturer"));
			tv_intro.setText(data.getString("intro"));
			SingleAdapter adapter = new SingleAdapter(chapters(data), id, 2);
			// The adapter also gets playHandler, so it can send a chosen section back to this
			// screen.
			adapter.setHandler(playHandler);
			lv.setAdapter(adapter);
		} else if (what == Command.RESPONSE_CODE2) {
			ArrayList<Hudong> list = new ArrayList<Hudong>();
			JSONArray array = obj.getJSONArray("return_data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Hudong hudong = new Hudong();
				hudong.setId(object.getString("id"));
				hudong.setMember_head(object.getString("member_head"));
				hudong.setMember_name(object.getString("member_name"));
				hudong.setContent(object.getString("content"));
				hudong.setReply_num(object.getString("reply_num"));
				hudong.setTime(object.getString("time"));
				list.add(hudong);
			}
			((ListView) findViewById(R.id.lv_hudong)).setAdapter(new HudongMoreAdapter(list));
		}
	}
}
