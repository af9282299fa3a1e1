/*
 * Dismisses the given popup on any click; used for its confirm button.
 */
package com.melberix.payclient.common;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener{
	final PhotoChoosePopup popup;

	PopupDismissClickListener(PhotoChoosePopup content){
		popup = content;
	}
	@Override
	public void onClick(View arg0) {
		popup.dismiss();
	}

}
