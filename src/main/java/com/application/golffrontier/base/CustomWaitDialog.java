/*
 * Builds a progress-spinner dialog in the custom_wait_dialog style and shows it at once. The
 * shorter show overloads fill in no title, not cancelable and no cancel listener, then call the
 * four-argument version. That version returns the dialog already showing, so the caller keeps it
 * in order to dismiss it later.
 */
package com.application.golffrontier.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class CustomWaitDialog extends Dialog {

	public CustomWaitDialog(Context context) {
		super(context, R.style.custom_wait_dialog);
	}

	public static CustomWaitDialog show(Context context) {
		return show(context, null, false, null);
	}

	public static CustomWaitDialog show(Context context, CharSequence title) {
		return show(context, title, false, null);
	}

	public static CustomWaitDialog show(Context context, CharSequence title,
			boolean cancelable) {
		return show(context, title, cancelable, null);
	}

	public static CustomWaitDialog show(Context context, CharSequence title,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomWaitDialog dialog = new CustomWaitDialog(context);
		// A null title leaves the dialog untitled.
		if(title != null)
			dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The dialog's only content is a ProgressBar that wraps its own size.
		dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		
		return dialog;
	}
}
