/*
 * Lists the merchant's credit cards and shows whether one has been verified, with entry points to
 * add or open a card on CreditCardActivity. The boolean extra "isFrom" switches the screen into
 * picking mode. In that mode a tapped row is sent back to the caller as a Serializable "card"
 * through setResult. The adapter calls back into onQianClickListener for a row's action.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.CreditCardAdapter;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;

/**
 * 信用卡认证列表页面
 */
public class CreditCardShowActivity extends Base2Activity implements
		CreditCardAdapter.OnQianClickListener {
	private ImageButton mBackImage;
	private ImageView mAddImageView;
	private TextView mCreditStatusTextView;
	private TextView mCreditMessTextView;
	private ListView mCreditShowListView;
	private CreditCardAdapter mCreditShowAdapter;
	AuthInfo authInfo;
	/**
	 * Read from the "isFrom" extra, false when it is absent; it is passed to the adapter and
	 * decides whether a row tap returns a result.
	 */
	boolean isFrom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcardshow);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		initData();
		initView();
	}

	private void initData() {
		// The view setup below reads this without a null check, so the screen needs current auth
		// info to exist.
		authInfo = AuthInfo.getCurrentAuthInfo();
		isFrom = this.getIntent().getBooleanExtra("isFrom", false);
	}

	private void initView() {

		mBackImage = (ImageButton) findViewById(R.id.action_bar_back);

		mAddImageView = (ImageView) findViewById(R.id.add_credit);
		mCreditStatusTextView = (TextView) findViewById(R.id.credit_status);
		mCreditMessTextView = (TextView) findViewById(R.id.credit_message);
		mCreditShowListView = (ListView) findViewById(R.id.credit_show_list);

		mCreditShowAdapter = new CreditCardAdapter(this, isFrom);
		mCreditShowAdapter.setListener(this);
		mCreditShowListView.setAdapter(mCreditShowAdapter);
		mCreditShowListView.setOnItemClickListener(itemClickListener);
        mAddImageView.setOnClickListener(addCreditClickListener);
        mBackImage.setOnClickListener(backClickListener);
		// A null or empty card list shows the unverified status, and any card at all shows
		// verified. The add image is visible in both cases.
		if (authInfo.getCREDIT_CARDS() == null
				|| authInfo.getCREDIT_CARDS().size() == 0) {

			mAddImageView.setVisibility(View.VISIBLE);
			mCreditStatusTextView.setText("未认证");
			mCreditMessTextView.setText("商户本人必须认证一张名下信用卡，否则无法使用!");
		} else {

			mAddImageView.setVisibility(View.VISIBLE);
			mCreditStatusTextView.setText("认证成功");
			mCreditMessTextView.setText("商户本人必须认证一张名下信用卡，否则无法使用!");
		}

	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener addCreditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplication(), CreditCardActivity.class);
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Outside picking mode a row tap does nothing. The row position indexes
			// getBindCREDIT_CARDS, and the caller reads the chosen card from the "card" extra in
			// onActivityResult.
			if(isFrom) {
				Intent intent = new Intent();
				intent.putExtra("card", (Serializable) authInfo.getBindCREDIT_CARDS().get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	public void onQianClickListener(int position) {
		Intent intent = new Intent();
		// Here the position indexes getCREDIT_CARDS, and the card is passed to CreditCardActivity
		// without waiting for a result.
		intent.putExtra("card",(Serializable) authInfo.getCREDIT_CARDS().get(position));

		intent.setClass(getApplication(), CreditCardActivity.class);
		startActivity(intent);

	}

}
