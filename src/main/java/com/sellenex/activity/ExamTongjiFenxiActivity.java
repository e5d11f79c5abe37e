package com.sellenex.activity;

import android.app.Activity;

public class ExamTongjiFenxiActivity extends Activity {
}
