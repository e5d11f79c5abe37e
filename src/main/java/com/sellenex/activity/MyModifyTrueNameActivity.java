package com.sellenex.activity;

import com.sellenex.control.Command;

/** Modifies the saved true name. */
public class MyModifyTrueNameActivity extends MyModifyNickNameActivity {

	public MyModifyTrueNameActivity() {
		super(Command.TRNAME, "修改真实姓名");
	}
}
