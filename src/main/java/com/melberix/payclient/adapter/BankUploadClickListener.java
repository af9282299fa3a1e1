/*
 * Handles a tap on a row's bank-card area by pointing the hosting withdrawal screen at that row's
 * bank image and an upload key, then opening the screen's picture popup at the tapped view.
 */
package com.melberix.payclient.adapter;

import android.view.View;

import com.melberix.payclient.activity.WithdrawcashListActivity;

class BankUploadClickListener implements View.OnClickListener {
	final TradeListAdapter2 adapter;
	private final TradeListAdapter2.ViewHolder holder;
	private final String logno;

	BankUploadClickListener(TradeListAdapter2 tradeListAdapter,
			TradeListAdapter2.ViewHolder holder, String logno) {
		this.adapter = tradeListAdapter;
		this.holder = holder;
		this.logno = logno;
	}

	@Override
	public void onClick(View v) {
		WithdrawcashListActivity wActivity = ((WithdrawcashListActivity) adapter.context);
		wActivity.set_view(holder.bankImage);
		// A row whose logno is "A1" gets the key "A1_bank".
		wActivity.setImgParam(logno + "_bank");
		wActivity.picPopupUtil.showPopupAt(v);
	}
}
