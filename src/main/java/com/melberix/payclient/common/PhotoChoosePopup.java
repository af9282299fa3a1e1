/*
 * Full-width popup from the headportrait choose layout: its take and pick buttons go to the given
 * listener, the confirm button dismisses it, and a tap above the inner panel closes it through
 * PopupOutsideTouchListener.
 */
package com.melberix.payclient.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mishuapay.merchantandroidclient.R;

/**
 * Popup window for taking or picking a photo.
 */
public class PhotoChoosePopup extends PopupWindow {

	View contentView;

	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button confirmButton;

	public PhotoChoosePopup(Activity context,View.OnClickListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(
				R.layout.activity_headportrait_choose, null);

		takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
		pickPhotoButton	= (Button) contentView.findViewById(R.id.btn_pick_photo);
		confirmButton 	= (Button) contentView.findViewById(R.id.btn_comfirm);

		confirmButton.setOnClickListener(new PopupDismissClickListener(this));
		pickPhotoButton.setOnClickListener(listener);
		takePhotoButton.setOnClickListener(listener);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Dark translucent backdrop: alpha 0xb0 is 176 of 255, about 69% over black.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		// Set on the whole content view, so it also sees taps on the dimmed area above the panel.
		contentView.setOnTouchListener(new PopupOutsideTouchListener(this));

	}


}
