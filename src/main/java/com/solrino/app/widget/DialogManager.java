/*
 * Static helpers that build, show and return a dialog in one call: a two-button custom dialog, a
 * loading dialog that ignores the back key, and a two-button progress dialog. Button clicks are
 * forwarded to an IDialogClickCallback together with the dialog obtained from the builder.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

	public static Dialog showCustomDialog(final Context context, String title,
			String msg, String positiveBtnTxt, String negativeBtnTxt,
			final IDialogClickCallback clickCallback) {
		// Declared final because the click listeners read it later, at click time. The callback
		// therefore receives builder.get() rather than the DialogInterface passed to onClick.
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onPositiveClick(builder.get());
					}
				});
		builder.setNegativeButton(negativeBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onNegativeClick(builder.get());
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 加载框
	 * @param context
	 * @param msg
	 * @return
	 */
	public static LoadingDialog showLoadingDialog(final Context context, String msg) {
		LoadingDialog loadingDialog = new LoadingDialog(context, msg);
		// Because it cannot be cancelled, the caller must keep the returned dialog and dismiss it
		// when the work ends.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		return loadingDialog;
	}

	public static ProgressDialog.Builder showProgressDialog(
			final Context context, String title, String positiveBtnTxt,
			String negativeBtnTxt, int progressMax, double totalSizeDouble,
			final IDialogClickCallback clickCallback) {
		final ProgressDialog.Builder builder = new ProgressDialog.Builder(
				context);
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onPositiveClick(builder.get());
					}
				});
		builder.setNegativeButton(negativeBtnTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onNegativeClick(builder.get());
					}
				});
		// Max and total size are set after create but before show. The builder, not the dialog, is
		// returned, so later calls go through the builder, which still reaches the dialog through
		// get().
		ProgressDialog pDialog = builder.create();
		builder.setMax(progressMax);
		builder.setTotalSize(totalSizeDouble);
		pDialog.show();
		return builder;
	}

}
