/*
 * Forwards each click on the popup's take and pick buttons to the picker's callback, which tells
 * them apart by the view.
 */
package com.melberix.payclient.common;

import android.view.View;

/**
 * Click listener of photo choose popwindow
 */
class ImagePickerClickListener implements View.OnClickListener{

	final ImagePicker picker;

	ImagePickerClickListener(ImagePicker content){
		picker = content;
	}

	@Override
	public void onClick(View arg0) {
		picker.callback.click_Result(arg0);
	}

}
