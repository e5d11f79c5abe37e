package com.sellenex.activity;

import android.app.Activity;

public class PlayActivity extends Activity {
}
