/*
 * Reports a tap on a card row's transfer button to the adapter's listener, with the row index
 * taken from the view's tag.
 */
package com.melberix.payclient.adapter;

import android.view.View;

class CardButtonClickListener implements View.OnClickListener {
	final CreditCardAdapter owner;

	CardButtonClickListener(CreditCardAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		owner.listener.onQianClickListener(position);
	}

}
