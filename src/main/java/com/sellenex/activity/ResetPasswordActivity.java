package com.sellenex.activity;

import android.app.Activity;

public class ResetPasswordActivity extends Activity {
}
