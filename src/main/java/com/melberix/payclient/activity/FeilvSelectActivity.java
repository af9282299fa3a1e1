/*
 * Lists the current user's fee types from AuthInfo and lets the user choose one. Tapping an
 * unchecked item marks it, clears the others and immediately saves its type id under the merchant
 * id. Submit writes each item's check flag onto the matching entry of the stored AuthInfo and
 * closes. The list and the AuthInfo entries are matched by position.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.FeilvAdapter;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class FeilvSelectActivity extends Base2Activity{

	List<FeeTypsItem> mFeeList=new ArrayList<FeeTypsItem>();
	private ListView mFeilvList ;
	FeilvAdapter mAdapter;
	private Button mFeilvSubmitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_feilvselect);
		setTitleText("费率选择");
		// initData has to run before initView, because the adapter is given mFeeList there.
		initData();
		initView();
	}
	private void initData() {
		mFeeList=AuthInfo.getCurrentAuthInfo().getFEE_TYPS();
	}
	private void initView() {
		mFeilvSubmitButton=(Button) findViewById(R.id.feilv_submit);
		mFeilvList=(ListView) findViewById(R.id.feilv_list);
		mAdapter= new FeilvAdapter(this);
		mFeilvList.setDivider(null);
		mAdapter.setFees(mFeeList);
		mFeilvList.setAdapter(mAdapter);
		mFeilvList.setOnItemClickListener(itemClickListener);
		mFeilvSubmitButton.setOnClickListener(submitClickListener);
		
	}
	private OnItemClickListener itemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Tapping an already checked item only refreshes the adapter, so a choice cannot be
			// cleared by tapping it again.
			if (!mFeeList.get(arg2).isCheck()){
				mFeeList.get(arg2).setCheck(true);
				PreferenceStore.saveFeeType(AuthInfo.getCurrentAuthInfo().getMERC_ID(), mFeeList.get(arg2).getTYP_ID());
				for(int i=0;i<mFeeList.size();i++){
					if (i!=arg2)
						mFeeList.get(i).setCheck(false);
				}
			}
			// The list is handed back to the adapter so that the changed check marks are redrawn.
			mAdapter.setFees(mFeeList);
		}
		
	};
	private OnClickListener submitClickListener=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// For each index, AuthInfo is fetched, the flag at the same position is set and the
			// info is saved again. The stored list must therefore be at least as long as mFeeList.
			for (int i=0;i<mFeeList.size();i++){
				
				if (mFeeList.get(i).isCheck()){
					//首先把默认的设置为false,再把当前点击的设置为true,存储到本地，下次进来读取
					AuthInfo info=AuthInfo.getCurrentAuthInfo();
					info.getFEE_TYPS().get(i).setCheck(true);
					AuthInfo.updateCurrentAuthInfo(info);
				}else{
					AuthInfo info=AuthInfo.getCurrentAuthInfo();
					info.getFEE_TYPS().get(i).setCheck(false);
					AuthInfo.updateCurrentAuthInfo(info);
				}
			}
			finish();
		}
	};
	

}
