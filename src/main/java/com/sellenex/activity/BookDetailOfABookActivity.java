package com.sellenex.activity;

import android.app.Activity;

public class BookDetailOfABookActivity extends Activity {
}
