/*
 * Reuses the nick-name editor for the signature field under its own title.
 */
package com.sellenex.activity;

import com.sellenex.control.Command;

/** Modifies the saved signature. */
public class MyModifySignatureActivity extends MyModifyNickNameActivity {

	public MyModifySignatureActivity() {
		super(Command.SIGHATURE, "修改个性签名");
	}
}
