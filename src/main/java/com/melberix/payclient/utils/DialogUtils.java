/*
 * Builds and shows alert, two-button and progress dialogs on a BaseActivity, shows short toasts
 * and hides the soft keyboard. Each dialog method first checks the activity's isRunning flag and
 * shows nothing when it is false. Alert dialogs are non-cancelable, so only their buttons close
 * them. The shown alert is stored in the activity's tDialog field, replacing any earlier
 * reference, so the activity can reach the dialog currently on screen.
 */
package com.melberix.payclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.activity.BaseActivity;

public class DialogUtils {

	public static void showAlertDialog(final BaseActivity activity, final String title,
			final String message, final int icon,
			final OnClickListener onClickListener) {

		if (activity.isRunning) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);

			// The single positive button uses the shared R.string.ensure label; the listener may
			// be null, and the button still closes the dialog.
			builder.setPositiveButton(R.string.ensure, onClickListener);

			activity.tDialog = builder.show();
		}
	}
	
	/**
	 * Works like showAlertDialog, but the title and message are string resource ids.
	 */
	public static void showAlertDialogRes(final BaseActivity activity, final int title,
			final int message, final int icon,
			final OnClickListener onClickListener) {

		if (activity.isRunning) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.ensure, onClickListener);

			activity.tDialog = builder.show();
		}
	}
	
	/**
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param icon
	 * @param button1
	 * @param onClickListener1
	 * @param button2
	 * @param onClickListener2
	 */
	public static void showTwoButtonDialogRes(final BaseActivity activity, final int title,final int message,final int icon, final int button1, final OnClickListener onClickListener1,final int button2, final OnClickListener onClickListener2) {
		// All labels are resource ids; button1 becomes the positive button and button2 the
		// negative one.
		if (activity.isRunning) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);

			builder.setPositiveButton(button1, onClickListener1);
			builder.setNegativeButton(button2, onClickListener2);
			activity.tDialog = builder.show();
		}
	}
	
	

	public static void showTwoButtonDialog(final BaseActivity activity, final String title,
			final String message, final int icon,final int button1, final OnClickListener onClickListener1,
			final int button2,final OnClickListener onClickListener2) {

		// Same two-button layout as showTwoButtonDialogRes, with a text title and message and
		// resource-id button labels.
		if (activity.isRunning) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(icon);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);

			builder.setPositiveButton(button1, onClickListener1);
			builder.setNegativeButton(button2, onClickListener2);

			activity.tDialog = builder.show();
		}
	}

	public static ProgressDialog showProgressDialog(final BaseActivity activity, final CharSequence title,
			final CharSequence message, final boolean indeterminate,
			final boolean cancelable) {

		// Passes null for both buttons, so this progress dialog has none.
		return showProgressDialogWithButtons(activity,title, message, indeterminate,
				cancelable, null, null, null, null);

	}

	public static ProgressDialog showProgressDialogWithButtons(final BaseActivity activity,
			final CharSequence title, final CharSequence message,
			final boolean indeterminate, final boolean cancelable,
			final CharSequence button1Text,
			final OnClickListener onClickListener1,
			final CharSequence button2Text,
			final OnClickListener onClickListener2) {
		
		ProgressDialog progressDialog;
		// Returns null when the activity is not running, so callers must check before updating or
		// dismissing the dialog. Unlike the alert helpers, this dialog is not stored in tDialog;
		// the caller keeps the returned reference.
		if (activity.isRunning) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(indeterminate);
			progressDialog.setCancelable(cancelable);

			// A button is added only when both its text and its listener are given.
			if (button1Text != null && onClickListener1 != null) {
				progressDialog.setButton(button1Text, onClickListener1);
			}
			if (button2Text != null && onClickListener2 != null) {
				progressDialog.setButton2(button2Text, onClickListener2);
			}
			progressDialog.show();
		} else {
			progressDialog=null;	
		}
		return progressDialog;
	}
	
	/**
	 * show a toast
	 * 
	 * @param text
	 *            The text of toast
	 */
	public static void showToast(final Context context, final String text) {
		// Shown for Toast.LENGTH_SHORT.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * hide inputSoft
	 * 
	 * @param activity
	 *            It is activity
	 * @param view
	 *            the view whose window holds the input
	 */
	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED; the view only
		// supplies the window token.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
}
