/*
 * Scales the touched view to 0.9 on ACTION_DOWN and back to 1 on any other event except
 * ACTION_MOVE.
 */
package com.sellenex.activity;

import android.view.MotionEvent;
import android.view.View;

/** Shrinks the touched view while it is pressed. */
public class TouchTurnSmall implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float scale = event.getAction() == MotionEvent.ACTION_DOWN ? 0.9f : 1f;
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
		// Returning false leaves the touch unconsumed, so click listeners on the view still fire.
		return false;
	}
}
