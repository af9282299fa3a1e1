/*
 * Opens a follow-up screen when a trade row is tapped, using the TradeInfoListItem stored as the
 * row's tag. Only successful trades ("S") outside MCC codes 501, 502 and 510 react. Risk status 1,
 * 2 or 4 opens the signature resubmission screen. Otherwise a stored proof image is shown, or,
 * when there is none, the receipt upload screen starts for a result.
 */
package com.melberix.payclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melberix.payclient.activity.BackTradeSignatureActivity;
import com.melberix.payclient.activity.PosUploadReceiptActivity;
import com.melberix.payclient.activity.ShowTradeSignatureActivity;
import com.melberix.payclient.model.TradeInfoListItem;

import org.apache.commons.lang3.StringUtils;

class TradeItemClickListener implements View.OnClickListener {
	final TradeListAdapter adapter;

	TradeItemClickListener(TradeListAdapter tradeListAdapter) {
		this.adapter = tradeListAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tapped view must carry its TradeInfoListItem as its tag; a null tag throws
		// NullPointerException on the next line.
		TradeInfoListItem tradeInfo = (TradeInfoListItem) view.getTag();
		String status = tradeInfo.getTXN_STS();
		String risk_STATUS = tradeInfo.getRISK_STATUS();
		// This is read without a null check, so once status is "S" a null code throws
		// NullPointerException in the condition below.
		String TXN_MCC_CD = tradeInfo.getTXN_MCC_CD();
		String file_path = tradeInfo.getTXN_PROOF_IMG();
		String logno = tradeInfo.getLOGNO();
		Intent intent = new Intent();
		// 如果消费成功，可以查看小票
		if ("S".equals(status) && !TXN_MCC_CD.equals("501")
				&& !TXN_MCC_CD.equals("502") && !TXN_MCC_CD.equals("510")) {
			if ("1".equals(risk_STATUS)) {
				intent.setClass(adapter.context, BackTradeSignatureActivity.class);
				intent.putExtra("status", "1");
				intent.putExtra("tradeInfo", tradeInfo);
				adapter.context.startActivity(intent);
			} else if ("2".equals(risk_STATUS)) {
				intent.setClass(adapter.context, BackTradeSignatureActivity.class);
				intent.putExtra("status", "2");
				intent.putExtra("tradeInfo", tradeInfo);
				adapter.context.startActivity(intent);
			} else if ("4".equals(risk_STATUS)) {
				intent.setClass(adapter.context, BackTradeSignatureActivity.class);
				// Status "4" passes the same "1" extra as status "1".
				intent.putExtra("status", "1");
				intent.putExtra("tradeInfo", tradeInfo);
				adapter.context.startActivity(intent);
			} else if (StringUtils.isNotBlank(file_path)) {
				intent.setClass(adapter.context, ShowTradeSignatureActivity.class);
				intent.putExtra("signatureImage", file_path);
				adapter.context.startActivity(intent);
			} else {
				intent.setClass(adapter.context, PosUploadReceiptActivity.class);

				// The calling activity gets the upload result in onActivityResult under request
				// code 134.
				intent.putExtra("logno", logno);
				((Activity) adapter.context)
						.startActivityForResult(intent, 134);
			}
		}
	}
}
