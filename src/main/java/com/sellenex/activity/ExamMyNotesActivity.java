package com.sellenex.activity;

import android.app.Activity;

public class ExamMyNotesActivity extends Activity {
}
