/*
 * Lists the current user's credit cards from the current AuthInfo, taking either the bound list or
 * the other list depending on the constructor flag. getView fills each row with holder name, card
 * number, branch, a verification label, a status label and a bank icon. loadBankIcon resolves that
 * icon through the application's bank code table, and loadBitmapAsset reads the image from assets.
 * Every transfer button is tagged with its row index and shares one CardButtonClickListener, which
 * passes the index to the OnQianClickListener set through setListener.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.CreditCardInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreditCardAdapter extends BaseAdapter {

	class CardViewHolder {
		TextView nameView;
		TextView bankCardView;
		TextView branchView;
		TextView transferView;
		TextView bankStatusView;
		TextView bankTypeView;
		ImageView bankImageView;
	}

	/**
	 * Callback for the transfer button; position is the row index, usable with getCardAt.
	 */
	public interface OnQianClickListener {
		void onQianClickListener(int position);
	}

	public OnQianClickListener listener;

	private List<CreditCardInfo> cards = new ArrayList<CreditCardInfo>();;
	private AuthInfo authInfo;
	private boolean isBound;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener clickListener;

	@Override
	public Object getItem(int index) {
		return getCardAt(index);
	}

	/**
	 * The card list is chosen once here: isBound true takes the bound cards, false the other list.
	 */
	public CreditCardAdapter(Context context, boolean isBound) {
		clickListener = new CardButtonClickListener(this);
		this.context = context;
		this.authInfo = AuthInfo.getCurrentAuthInfo();
		this.inflater = LayoutInflater.from(context);
		if (isBound) {
			this.cards = this.authInfo.getBindCREDIT_CARDS();
		} else {
			this.cards = this.authInfo.getCREDIT_CARDS();
		}
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	public CreditCardInfo getCardAt(int index) {
		return cards.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		CardViewHolder holder;

		// General ListView optimization code.
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = inflater.inflate(R.layout.ui_credit_show_item, null);
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.bankCardView = (TextView) convertView
					.findViewById(R.id.bankcard);
			holder.branchView = (TextView) convertView
					.findViewById(R.id.branchname);
			holder.bankImageView = (ImageView) convertView
					.findViewById(R.id.bank_img);
			holder.bankStatusView = (TextView) convertView
					.findViewById(R.id.bank_status);
			holder.bankTypeView = (TextView) convertView
					.findViewById(R.id.bank_type);
			holder.transferView = (TextView) convertView
					.findViewById(R.id.zhuanqian);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		// BIND_TYPE "01" hides the transfer button and shows one verification label; any other
		// value shows the button and the other label. Both branches set visibility because row
		// views are recycled.
		if (getCardAt(index).getBIND_TYPE().equals("01")) {
			holder.transferView.setVisibility(View.GONE);
			holder.bankTypeView.setText("签约认证");
		} else {
			holder.bankTypeView.setText("打款认证");
			holder.transferView.setVisibility(View.VISIBLE);
		}
		// The tag is reset on every bind because a recycled view may have served another row, and
		// the shared click listener relies on it to tell rows apart.
		holder.transferView.setTag(index);
		holder.transferView.setOnClickListener(clickListener);
		holder.nameView.setText(getCardAt(index).getBNK_ACNM());
		holder.bankCardView.setText(getCardAt(index).getSTL_OAC());
		holder.branchView.setText(getCardAt(index).getLBNK_NM());
		// TRUST_CRD_FLG "0" gets the verified label; every other value gets the other one.
		if (getCardAt(index).getTRUST_CRD_FLG().equals("0")) {
			holder.bankStatusView.setText("认证通过");
		} else {
			holder.bankStatusView.setText("白名单");
		}
		loadBankIcon(holder.bankImageView, getCardAt(index).getBNK_TYP());
		return convertView;
	}

	/**
	 * Hides the icon first, then walks every bank entry; an entry whose id matches shows its icon
	 * if it names one. The loop does not stop at a match, so when several entries share an id the
	 * last one decides. If the application holds no bank code table, the icon view is left as it
	 * was.
	 */
	public void loadBankIcon(ImageView icon, String id) {
		BankCode bankCode = ((ApplicationEx) context.getApplicationContext())
				.getBankCode();
		if (bankCode != null) {
			List<BankCodeItem> items = bankCode.getBanks();
			if (TextUtils.isEmpty(id)) {
				icon.setVisibility(View.INVISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
				for (int i = 0; i < items.size(); i++) {
					if (id.equals(items.get(i).getId())) {
						if (items.get(i).getIcon() != null) {
							icon.setVisibility(View.VISIBLE);
							icon.setImageBitmap(loadBitmapAsset(items.get(i)
									.getIcon()));
						} else {
							icon.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the asset named by name plus ".png", so "abc" becomes "abc.png", and decodes it; if
	 * opening or reading fails the trace is printed and null is returned, which setImageBitmap
	 * shows as no image.
	 */
	private Bitmap loadBitmapAsset(String name) {
		Bitmap bitmap = null;
		InputStream inputStream;
		AssetManager assetManager = context.getResources().getAssets(); // 获取assets资源管理器
		try {
			inputStream = assetManager.open(name + ".png"); // 通过管理器打开文件并读取
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public OnQianClickListener getListener() {
		return listener;
	}

	public void setListener(OnQianClickListener listener) {
		this.listener = listener;
	}
}
