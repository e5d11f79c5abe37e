package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

/** Shows the page at the "url" extra under the "title" extra, with a back button. */
public class ExamZhiNanContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
