/*
 * Shows a dialog from a two-button layout and attaches one shared click listener to both buttons.
 * If no listener was set before onShow, either button just closes the dialog. The back key closes
 * it, but touches outside do not.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.app.R;

public class DialogRobSuccess {
	public Dialog myDialog;
	private Button button1;
	private Button button2;
	private View.OnClickListener dialogBtnListener;

	public DialogRobSuccess(Context context) {
		super();
		createView(context);
	}

	/**
	 * 创建基类对话框
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void createView(final Context context) {
		myDialog = new Dialog(context, R.style.DefaultDialog);
		View dialogView = View.inflate(context, R.layout.common_dialog_rob_ok,
				null);
		button1 = (Button) dialogView.findViewById(R.id.button_1);
		button2 = (Button) dialogView.findViewById(R.id.button_2);
		TextView titleview = (TextView) dialogView.findViewById(R.id.titleview);
		myDialog.setContentView(dialogView);
		myDialog.setCancelable(true);
		// Touches outside the dialog do not close it, so the user has to press a button or the
		// back key.
		myDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The buttons are exposed so a shared listener can compare the clicked View against them, or
	 * so a caller can restyle them.
	 */
	public Button getButton1() {
		return button1;
	}

	public Button getButton2() {
		return button2;
	}

	/**
	 * Returns this for chaining. Calling it again replaces the listener on both buttons.
	 */
	public DialogRobSuccess setBtnListener(View.OnClickListener btnListener) {
		dialogBtnListener = btnListener;
		button1.setOnClickListener(btnListener);

		button2.setOnClickListener(btnListener);
		return this;
	}

	public Dialog getMyDialog() {
		return this.myDialog;
	}

	public void onShow() {
		if (myDialog != null) {
			// The default listener is stored through setBtnListener, so it stays in place for
			// later onShow calls.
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
