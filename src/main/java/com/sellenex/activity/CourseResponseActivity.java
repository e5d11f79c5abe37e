package com.sellenex.activity;

import android.app.Activity;

public class CourseResponseActivity extends Activity {
}
