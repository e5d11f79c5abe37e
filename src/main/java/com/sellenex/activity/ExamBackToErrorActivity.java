package com.sellenex.activity;

import android.app.Activity;

public class ExamBackToErrorActivity extends Activity {
}
