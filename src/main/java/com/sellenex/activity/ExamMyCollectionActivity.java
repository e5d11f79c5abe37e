package com.sellenex.activity;

import android.app.Activity;

public class ExamMyCollectionActivity extends Activity {
}
