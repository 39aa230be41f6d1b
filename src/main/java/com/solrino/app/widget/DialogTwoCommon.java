/*
 * Shows a confirm dialog with a cancel button that always closes it and a confirm button whose
 * action the caller supplies. The text setters return this for chaining and work before or after
 * onShow. If no listener is set before onShow, the confirm button also just closes the dialog.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.app.R;

public class DialogTwoCommon {
	public Dialog myDialog;
	private Button button1;
	private Button button2;
	private TextView contextView;
	private TextView titleView;
	private View.OnClickListener dialogBtnListener;

	public DialogTwoCommon(Context context) {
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
		View dialogView = View.inflate(context, R.layout.common_dialog_two,
				null);
		button1 = (Button) dialogView.findViewById(R.id.button_connect_1);
		button1.setText("取消");
		// setBtnListener never touches this button, so cancel always dismisses the dialog.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDimess();
			}
		});

		button2 = (Button) dialogView.findViewById(R.id.button_connect_2);
		button2.setText("确定");
		titleView = (TextView) dialogView.findViewById(R.id.titleview);
		contextView = (TextView) dialogView.findViewById(R.id.contextview);

		myDialog.setContentView(dialogView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Null text is ignored, so the default label set in createView stays.
	 */
	public DialogTwoCommon setBtnText(String txtStr) {
		if (button2 != null && txtStr != null)
			button2.setText(txtStr);
		return this;
	}

	public DialogTwoCommon setTitleText(String txtStr) {
		if (titleView != null && txtStr != null)
			titleView.setText(txtStr);
		return this;
	}

	/**
	 * Each call also sets the content view visible. Unlike the other text setters, null text is
	 * passed on rather than skipped.
	 */
	public DialogTwoCommon setContxtText(String txtStr) {
		if (contextView != null) {
			contextView.setText(txtStr);
			contextView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public DialogTwoCommon setBtnListener(View.OnClickListener btnListener) {
		dialogBtnListener = btnListener;
		// Only the confirm button takes this listener; the cancel button keeps its dismiss action.
		button2.setOnClickListener(btnListener);

		return this;
	}

	public Dialog getMyDialog() {
		return this.myDialog;
	}

	public void onShow() {
		if (myDialog != null) {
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
