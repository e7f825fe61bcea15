/*
 * Shows dialogs by launching dialog activities and passing the texts as the "title", "message",
 * "ok" and "cancel" extras. Methods that take a request code use startActivityForResult, so the
 * dialog's result returns to the caller's onActivityResult under that code; the other methods only
 * start the dialog.
 */
package com.dramevia.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dramevia.android.activity.dialog.OneButtonDialogActivity;
import com.dramevia.android.activity.dialog.TwoButtonDialogActivity;

public class DialogUtils {

	public static void showAlert(FragmentActivity context, final String title,
								 String msg, int requestType) {

		Intent i = new Intent(context, OneButtonDialogActivity.class);
		i.putExtra("title", title);
		i.putExtra("message", msg);
		context.startActivityForResult(i, requestType);
	}

	public static void showAlert(FragmentActivity context, final String title,
								 String msg) {

		Intent i = new Intent(context, OneButtonDialogActivity.class);
		i.putExtra("title", title);
		i.putExtra("message", msg);
		context.startActivity(i);
	}

	public static void showAlert(Activity context, final String title,
								 String msg) {

		Intent i = new Intent(context, OneButtonDialogActivity.class);
		i.putExtra("title", title);
		i.putExtra("message", msg);
		context.startActivity(i);
	}

	public static void showDialogWithTwoOptions(final FragmentActivity context, String pTitle, String pMessage, String pOkButton, String pCancelButton, int pRequestType) {

		Intent i = new Intent(context, TwoButtonDialogActivity.class);
		i.putExtra("title", pTitle);
		i.putExtra("message", pMessage);
		i.putExtra("ok", pOkButton);
		i.putExtra("cancel", pCancelButton);
		context.startActivityForResult(i, pRequestType);
	}
}
