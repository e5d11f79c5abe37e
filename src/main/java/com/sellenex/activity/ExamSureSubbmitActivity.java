package com.sellenex.activity;

import android.app.Activity;

public class ExamSureSubbmitActivity extends Activity {
}
