/*
 * Closes the photo popup when a finger lifts above the top of its inner panel, in content-view
 * coordinates: with the panel top at 300, lifting at y=120 dismisses and at 450 does not. Every
 * touch is consumed.
 */
package com.melberix.payclient.common;

import android.view.MotionEvent;
import android.view.View;

import com.mishuapay.merchantandroidclient.R;

class PopupOutsideTouchListener implements View.OnTouchListener{

	final PhotoChoosePopup popup;

	PopupOutsideTouchListener(PhotoChoosePopup content){
		popup = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View inner = popup.contentView.findViewById(R.id.ly_popwindow);
		int top = inner.getTop();

		int y=(int) event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(y<top){
				popup.dismiss();
			}
		}
		return true;
	}
}
