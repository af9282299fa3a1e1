/*
 * Shows the merchant's push messages as a paged, swipeable list, opens a message's detail screen
 * on tap, and deletes a message from its swipe menu. All loading goes through
 * sendGetMessageRequest, which asks for page mPage with six items per page. onRefresh resets mPage
 * to 1 and onLoadMore raises it first; the response callback then either replaces the adapter's
 * list (page 1) or appends to it (later pages). mPage is shared by every path, so a failed page is
 * rolled back and the next load-more asks for the same page again. The loading dialog and
 * resultMap are also shared by the fetch and delete callbacks.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.MessageAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.XSwipeListView;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

public class MessageListActivity extends Base2Activity implements MessageAdapter.OnDeleteItemClickListener, XSwipeListView.OnXListViewListener {

	/**
	 * Request code for the detail screen. onActivityResult reloads the current page only for this
	 * code, whatever the result code is.
	 */
	private final static int MESSAGE_READ_RESPONSE = 101;

	XSwipeListView mMessageListView;

	MessageAdapter mMessageAdapter;
	/**
	 * One-based number of the last page requested. It stays at least 1 because it is decremented
	 * only when above 1.
	 */
	int mPage = 1;

	/**
	 * Last parsed response, overwritten by both the fetch callback and the delete callback.
	 */
	Map<String, Object> resultMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		FinalActivity.initInjectedView(this);
		ActivityList.activityList.add(this);
		initActionBar(); // 初始化标题栏
		initView();
		initData();
	}

	private void initView() {
		mMessageListView = (XSwipeListView) findViewById(R.id.msg_list);
		// 计算右滑菜单项的宽度
		mMessageListView.initSwipe(this, 80);
		// The adapter is sized from the swipe width computed just above, so initSwipe must run
		// before this line.
		mMessageAdapter = new MessageAdapter(this, mMessageListView.getRightViewWidth());
		mMessageListView.setAllItemSwipeEnable(true);
		mMessageListView.setPullLoadEnable(true);
		// Pull-to-refresh is off and load-more is on. Refreshing is started only through
		// startRefresh, from initData and after a successful delete.
		mMessageListView.setPullRefreshEnable(false);
		mMessageListView.setXListViewListener(this);
		mMessageListView.setDivider(null);
		mMessageListView.setAdapter(mMessageAdapter);
		mMessageListView.setOnItemClickListener(messageItemClickListener);
		mMessageAdapter.setListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case MESSAGE_READ_RESPONSE:
			sendGetMessageRequest();
			break;
		}

	}

	private void initData() {
		mMessageListView.startRefresh();
	}

	private void sendGetMessageRequest() {

		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// REQTIME must be put before TOKEN_ID, because the token is computed from the REQTIME
		// value already in the map.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("CONTTYPE", "text/html");
		parameters.put("TRDE_CODE", OAPPMCA1.M160);
		parameters.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		parameters.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(parameters.get("REQTIME")));
		parameters.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		parameters.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		parameters.put("PAG_NUM", mPage + "");
		// Page size is fixed at six, so with mPage 2 the server is asked for items 7 to 12.
		parameters.put("PAG_SIZE", "6");

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M160, parameters, new InvokeHTTP.InvokeCallback() {

			@Override
			public void execute(Object object) {

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// The cast comes before the null check. A null response leaves resultMap null and
				// takes the network-error branch.
				resultMap = (Map) object;
				if (object != null) {
					// Both list spinners are stopped on any non-null response, whatever its return
					// code.
					mMessageListView.stopRefresh();
					mMessageListView.stopLoadMore();

					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {

						if (resultMap.containsKey("REC")) {
							ArrayList<Map<String, Object>> rec = (ArrayList<Map<String, Object>>) resultMap.get("REC");
							// Only the first REC entry is read; its TRDELIST holds this page's
							// messages.
							ArrayList<Map<String, String>> trdelist = (ArrayList<Map<String, String>>) rec.get(0).get("TRDELIST");

							if (mPage == 1) {
								mMessageAdapter.setMessages(trdelist);
							} else {
								mMessageAdapter.addMessages(trdelist);
							}
						}
					} else if (HttpCode.MCA20184.equals(resultMap.get(HttpCode.RETURNCODE))) {
						// This code comes with a "no matching data" toast. On page 1 the list is
						// emptied. On later pages mPage steps back, e.g. from 3 to 2, so the next
						// load-more asks for page 3 again.
						if (mPage == 1) {
							mMessageAdapter.clearMessages();
						} else {
							mPage--;
						}
						ApplicationEx.getInstance().showToast("没有找到符合条件的数据");
					} else {
						// Any other code shows the server's RETURNCON text and undoes the page
						// step in the same way.
						if (mPage > 1) {
							mPage--;
						}
						ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}

				} else {
					// No response at all: the page step is undone and a network toast is shown.
					if (mPage > 1) {
						mPage--;
					}
					ApplicationEx.getInstance().showToast("请检查当前网络");
				}
			}
		});
	}

	private AdapterView.OnItemClickListener messageItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			SerializableMap serial = new SerializableMap();
			// The tapped row's map is wrapped in SerializableMap so it can travel as the "message"
			// extra.
			serial.setMap(mMessageAdapter.getMessageAt(position));
			Intent intent = new Intent();
			intent.putExtra("message", serial);
			intent.setClass(MessageListActivity.this, MessageDetailActivity.class);
			startActivityForResult(intent, MESSAGE_READ_RESPONSE);
		}
	};

	@Override
	public void onRefresh() {
		mPage = 1;
		sendGetMessageRequest();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		sendGetMessageRequest();
	}

	/**
	 * Deletes the message at position by sending its MSGID as PUSH_MSGIDS. The position indexes
	 * the adapter's current list, so that list must not have changed since the row was swiped.
	 */
	@Override
	public void onDeleteItemClickListener(final int position) {

		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("CONTTYPE", "text/html");
		parameters.put("TRDE_CODE", OAPPMCA1.M162);
		parameters.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		parameters.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(parameters.get("REQTIME")));
		parameters.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		parameters.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
		parameters.put("PUSH_MSGIDS", (String) ((Map) mMessageAdapter.getMessages().get(position)).get("MSGID"));

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M162, parameters, new InvokeHTTP.InvokeCallback() {
			@Override
			public void execute(Object object) {

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				resultMap = (Map) object;
				if (object != null) {
					mMessageListView.stopRefresh();
					mMessageListView.stopLoadMore();

					if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
						Toast.makeText(MessageListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// On success the open swipe menu is closed and a list refresh is started,
						// instead of removing the row locally.
						mMessageListView.closeSwipeMenu();
						mMessageListView.startRefresh();
					} else if (HttpCode.MCA20184.equals(resultMap.get(HttpCode.RETURNCODE))) {
						((ApplicationEx) getApplication()).showToast("删除失败");
					} else {
						((ApplicationEx) getApplication()).showToast(resultMap.get(HttpCode.RETURNCON).toString());
					}

				} else {
					((ApplicationEx) getApplication()).showToast("请检查当前网络");
				}
			}
		});
	}
}
