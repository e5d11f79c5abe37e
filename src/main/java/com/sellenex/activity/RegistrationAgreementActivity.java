/*
 * Shows the registration agreement through the shared web page screen.
 */
package com.sellenex.activity;

import android.os.Bundle;

import com.sellenex.control.Command;

/** The registration agreement page. */
public class RegistrationAgreementActivity extends ExamZhiNanContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which reads both extras to show the title and load the page.
		getIntent().putExtra("title", "注册协议").putExtra("url", Command.AGREEMENT);
		super.onCreate(savedInstanceState);
	}
}
