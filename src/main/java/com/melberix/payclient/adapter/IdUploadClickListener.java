/*
 * Handles a tap on a row's ID area by pointing the hosting withdrawal screen at that row's ID
 * image and an upload key, then opening the screen's picture popup at the tapped view.
 */
package com.melberix.payclient.adapter;

import android.view.View;

import com.melberix.payclient.activity.WithdrawcashListActivity;

class IdUploadClickListener implements View.OnClickListener {
	final TradeListAdapter2 adapter;
	private final TradeListAdapter2.ViewHolder holder;
	private final String logno;

	IdUploadClickListener(TradeListAdapter2 tradeListAdapter,
			TradeListAdapter2.ViewHolder holder, String logno) {
		this.adapter = tradeListAdapter;
		this.holder = holder;
		this.logno = logno;
	}

	@Override
	public void onClick(View v) {
		WithdrawcashListActivity wActivity = ((WithdrawcashListActivity) adapter.context);
		wActivity.set_view(holder.idImage);
		// A row whose logno is "A1" gets the key "A1_id".
		wActivity.setImgParam(logno + "_id");
		wActivity.picPopupUtil.showPopupAt(v);
	}
}
