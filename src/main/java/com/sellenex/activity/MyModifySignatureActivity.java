package com.sellenex.activity;

import android.app.Activity;

public class MyModifySignatureActivity extends Activity {
}
