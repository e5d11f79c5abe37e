package com.sellenex.activity;

import android.app.Activity;

public class MyModifyNickNameActivity extends Activity {
}
