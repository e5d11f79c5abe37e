/*
 * Stand-in for the share SDK's OnekeyShare, which no package registry serves. It does not sign in
 * to any share platform: show() hands the title, text and url to the system share chooser.
 */
package com.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class OnekeyShare {

	private String title = "";
	private String text = "";
	private String url = "";

	/** Platform sign-in is not part of this stand-in, so there is nothing to disable. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The chooser shares text only; the link goes through setUrl. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** The chooser shares text only, so pictures are not attached. */
	public void setImageData(Bitmap image) {
	}

	public void setImagePath(String imagePath) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
