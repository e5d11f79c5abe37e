package com.sellenex.activity;

import android.app.Activity;

public class ExamGoToExamActivity extends Activity {
}
