/*
 * Shows a dialog from a three-button layout and attaches one shared click listener to all three
 * buttons; that listener tells the buttons apart by the View it receives. If no listener was set
 * before onShow, each button simply closes the dialog.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.app.R;

public class DialogRob {
	public Dialog myDialog;
	private Button button1;
	private Button button2;
	private Button button3;
	private View.OnClickListener dialogBtnListener;

	public DialogRob(Context context) {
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
		View dialogView = View.inflate(context, R.layout.common_dialog_rob,
				null);
		button1 = (Button) dialogView.findViewById(R.id.button_1);
		button2 = (Button) dialogView.findViewById(R.id.button_2);
		button3 = (Button) dialogView.findViewById(R.id.button_3);
		TextView titleview = (TextView) dialogView.findViewById(R.id.titleview);
		myDialog.setContentView(dialogView);
		myDialog.setCancelable(true);
		// The back key and touches outside the dialog also close it.
		myDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns this for chaining. Calling it again replaces the listener on all three buttons.
	 */
	public DialogRob setBtnListener(View.OnClickListener btnListener) {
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
			// The default goes through setBtnListener, so it is stored and reused by later onShow
			// calls, until a later setBtnListener call replaces it.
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
