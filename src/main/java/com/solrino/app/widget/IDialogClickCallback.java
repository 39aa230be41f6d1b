/*
 * Receives the two button clicks of dialogs built by DialogManager, with the dialog passed in so
 * the handler can act on it.
 */
package com.solrino.app.widget;

import android.app.Dialog;

public interface IDialogClickCallback {
	public void onPositiveClick(Dialog dialog);
	public void onNegativeClick(Dialog dialog);
}
