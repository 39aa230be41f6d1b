/*
 * Holds a plain Dialog that the constructor builds from common_dialog_connect, keeping its three
 * buttons. setBtnListener puts one listener on all three. onShow puts a dismiss-only listener on
 * them if none was set, then shows the dialog, and onDimess closes it. Callers can also reach the
 * Dialog through myDialog or getMyDialog.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solrino.app.R;

/**
 * 通话结束后选择客户意向的对话框：有意向立即跟进、有意向保持关注、没有意向。
 */
public class DialogConnectSuccess {
	public Dialog myDialog;
	private Button button1;
	private Button button2;
	private Button button3;
	private View.OnClickListener dialogBtnListener;

	public DialogConnectSuccess(Context context) {
		super();
		createView(context);
	}

	/**
	 * 创建基类对话框
	 * 
	 * @param context
	 */
	private void createView(final Context context) {
		myDialog = new Dialog(context, R.style.DefaultDialog);
		// Inflated without a parent, so the root view's own layout_ attributes are not applied.
		View dialogView = View.inflate(context, R.layout.common_dialog_connect,
				null);
		button1 = (Button) dialogView.findViewById(R.id.button_connect_1);
		button2 = (Button) dialogView.findViewById(R.id.button_connect_2);
		button3 = (Button) dialogView.findViewById(R.id.button_connect_3);
		myDialog.setContentView(dialogView);
		// Back closes it, an outside touch does not, so a choice is not lost by a stray tap.
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * All three buttons share this listener, which tells them apart by id and must close the
	 * dialog itself.
	 */
	public DialogConnectSuccess setBtnListener(View.OnClickListener btnListener) {
		// Kept so onShow can see that a listener is already in place and does not replace it.
		dialogBtnListener = btnListener;
		button1.setOnClickListener(btnListener);
		button2.setOnClickListener(btnListener);
		button3.setOnClickListener(btnListener);
		return this;
	}

	public Dialog getMyDialog() {
		return this.myDialog;
	}

	public void onShow() {
		if (myDialog != null) {
			// With no listener set, every button only dismisses.
			if (dialogBtnListener == null)
				setBtnListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDimess();
					}
				});
			myDialog.show();
		}
	}

	public void onDimess() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}
}
