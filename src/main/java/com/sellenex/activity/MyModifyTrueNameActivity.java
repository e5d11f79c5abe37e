package com.sellenex.activity;

import android.app.Activity;

public class MyModifyTrueNameActivity extends Activity {
}
