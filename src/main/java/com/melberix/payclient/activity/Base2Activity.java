/*
 * Shared base screen that other screens extend for title setting, toasts, alert and loading
 * dialogs, and starting other screens with extras. onCreate fills the context, intent and extras
 * fields, so the helpers that read them only work after super.onCreate has run. goNext and
 * invokeActivity both pass their argument through initParas, which picks an Intent or Bundle
 * setter by the runtime type of the value. onResume and onPause report each visit to the Umeng
 * analytics agent.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.components.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 页面基类
 */
public class Base2Activity extends Activity {
	public boolean isRunning = false;
	/**
	 * Set to this activity in onCreate; it stays null before then, so dialogs and intents built
	 * from it need onCreate to have run.
	 */
	protected Context context = null;
	protected Bundle paras = null;
	protected Intent intent = null;
	public static final String KEY = "KEY";
	public static final String DATA = "DATA";

	protected LoadingDialog loadingDialog;

	protected void setTitleText(int textId) {

		// Assumes the content view has a TextView with id title_content; the title setters must be
		// called after setContentView.
		TextView titleText = (TextView) this.findViewById(R.id.title_content);
		titleText.setText(textId);
	}

	protected void setTitleText(String string) {
		TextView titleText = (TextView) this.findViewById(R.id.title_content);
		titleText.setText(string);
	}

	public void back(View view) {
		finish();
	}

	public void right(View view) {
	}

	public AlertDialog tDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Builds the loading dialog once per screen; alertProgressDialog() also assigns the field
		// itself, so the assignment here stores the same object.
		loadingDialog = alertProgressDialog();
		intent = getIntent();
		// May be null when the screen was started without extras.
		paras = intent.getExtras();

	}

	public void initActionBar() {
		// Lets screens whose layout has no action_bar_back view still call this without failing.
		if (findViewById(R.id.action_bar_back) != null) {
			findViewById(R.id.action_bar_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void alertToast(String msg) {
		Toast toast = Toast.makeText(this.getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap, so the positive button listener is
	 * the only way out.
	 */
	public void alertAlertDialog(Context context, String title, String msg,
			int iconId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconId);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ensure, listener);
		builder.show();
	}

	public ProgressDialog alertProgressDialog(String msg) {
		// Uses the context field, so calling this before onCreate gives the dialog a null context.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
	public LoadingDialog alertProgressDialog() {
		// The dialog is cancelable, and its cancel listener simply dismisses it.
		loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

						dialog.dismiss();
					}
				});
		return loadingDialog;
	}

	public void goNext(Class<?> cls) {
		goNext(cls, null, null, false);
	}

	public void goNext(Class<?> cls, boolean is) {
		goNext(cls, null, null, is);
	}

	public void goNext(Class<?> cls, Object paras, boolean flag) {
		goNext(cls, null, paras, flag);
	}

	/**
	 * A null key falls back to "paras" inside initParas. When flag is true the current screen
	 * finishes after the new one starts, so back does not return here.
	 */
	public void goNext(Class<?> cls, String key, Object paras, boolean flag) {
		Intent intent = new Intent(context, cls);

		if (paras != null) {
			initParas(intent, key, paras);
		}
		this.startActivity(intent);

		if (flag == true) {
			finish();
		}

	}

	public void invokeActivity(Class<?> cls, int requestCode) {
		invokeActivity(cls, null, null, requestCode);
	}

	public void invokeActivity(Class<?> cls, String key, Object paras,
			int requestCode) {
		// The result arrives later in onActivityResult with the same requestCode.
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (paras != null) {
			initParas(intent, key, paras);
		}
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * The extra setter is chosen by the runtime type of paras, in the order shown, and a value of
	 * any type not listed adds nothing. A Bundle is merged with its own keys and ignores key.
	 */
	protected void initParas(Intent intent, String key, Object paras) {
		if (paras == null) {
			return;
		}
		if (key == null) {
			key = "paras";
		}
		if (paras instanceof Integer) {
			intent.putExtra(key, (Integer) paras);
		} else if (paras instanceof String) {
			intent.putExtra(key, (String) paras);
		} else if (paras instanceof Boolean) {
			intent.putExtra(key, (Boolean) paras);
		} else if (paras instanceof Character) {
			intent.putExtra(key, (Character) paras);
		} else if (paras instanceof Byte) {
			intent.putExtra(key, (Byte) paras);
		} else if (paras instanceof Double) {
			intent.putExtra(key, (Double) paras);
		} else if (paras instanceof Float) {
			intent.putExtra(key, (Float) paras);
		} else if (paras instanceof Long) {
			intent.putExtra(key, (Long) paras);
		} else if (paras instanceof StringBuffer) {
			intent.putExtra(key, ((StringBuffer) paras).toString());
		} else if (paras instanceof Bundle) {
			intent.putExtras((Bundle) paras);
		} else if (paras instanceof ArrayList) {
			// The list type is judged only by its last element: for [1, 2, 3] the last item is an
			// Integer, so the list goes in as an integer list, while for ["a", "b"] it goes in as
			// a string list. An empty list adds nothing.
			ArrayList temp = (ArrayList) paras;
			if (temp == null || temp.size() == 0) {

				return;
			}
			if (temp.get(temp.size() - 1) instanceof Integer) {
				intent.putIntegerArrayListExtra(key, (ArrayList) paras);
			} else {
				intent.putStringArrayListExtra(key, (ArrayList) paras);
			}

		} else if (paras instanceof Map) {
			// Each entry is copied into a fresh Bundle under its own key, and the key argument is
			// not used. Value types without a matching branch, such as Character, are dropped.
			Map<String, Object> map = (Map<String, Object>) paras;
			Set<String> keys = map.keySet();
			Iterator<String> iterator = keys.iterator();
			Bundle bundle = new Bundle();
			while (iterator.hasNext()) {
				String currentKey = iterator.next();
				Object o = map.get(currentKey);
				if (o instanceof Integer) {
					bundle.putInt(currentKey, (Integer) o);
				}
				if (o instanceof String) {
					bundle.putString(currentKey, (String) o);
				}
				if (o instanceof Boolean) {
					bundle.putBoolean(currentKey, (Boolean) o);
				}
				if (o instanceof Byte) {
					bundle.putByte(currentKey, (Byte) o);

				}
				if (o instanceof Double) {
					bundle.putDouble(currentKey, (Double) o);
				}
				if (o instanceof Float) {
					bundle.putFloat(currentKey, (Float) o);
				}
				if (o instanceof Long) {
					bundle.putLong(currentKey, (Long) o);
				}
				if (o instanceof StringBuffer) {
					bundle.putString(currentKey, ((StringBuffer) o).toString());
				}

				if (o instanceof ArrayList) {
					ArrayList temp = (ArrayList) o;
					if (temp == null || temp.size() == 0) {

						// Empty lists are skipped so that the last-element test below never reads
						// index -1.
						continue;
					}
					if (temp.get(temp.size() - 1) instanceof Integer) {
						bundle.putIntegerArrayList(currentKey, (ArrayList) o);
					} else {
						bundle.putStringArrayList(currentKey,
								(ArrayList) o);
					}
				}
			}
			intent.putExtras(bundle);
		}
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished screen in memory.
	 */
	public static class BaseHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public BaseHandler(Activity activity) {
			this.mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				// Messages are handled only while the activity has not been collected; subclasses
				// override baseHandleMessage for the real work.
				baseHandleMessage(msg);
			}
		}

		public void baseHandleMessage(Message msg) {

		}
	}

}
