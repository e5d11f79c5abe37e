package com.sellenex.activity;

import android.app.Activity;

public class ExamPiYueActivity extends Activity {
}
