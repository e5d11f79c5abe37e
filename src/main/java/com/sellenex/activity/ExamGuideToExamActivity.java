package com.sellenex.activity;

import android.app.Activity;

public class ExamGuideToExamActivity extends Activity {
}
