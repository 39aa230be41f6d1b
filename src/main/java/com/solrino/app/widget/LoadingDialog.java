/*
 * A Dialog subclass that, in its constructor, inflates a loading layout, shows the given message,
 * centers its window with a light background dim, and starts the progress wheel. setLoadText
 * replaces the message at any time after construction.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrino.app.R;

public class LoadingDialog extends Dialog {

	private LayoutInflater inflater;

	private Context mContext;

	private TextView loadtext;

	private WindowManager.LayoutParams lp;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.Dialog);
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) contentView.findViewById(R.id.loading_text);
		loadtext.setText(msg);

		ProgressWheel progressBarFour = (ProgressWheel) contentView.findViewById(R.id.progressBarFour);
		setContentView(contentView);
		// Attributes are changed after setContentView. A dimAmount of 0.1 darkens what lies behind
		// only slightly, and an alpha of 1.0 keeps the dialog itself opaque.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		lp.dimAmount = 0.1f;
		lp.alpha = 1.0f;
		
		getWindow().setAttributes(lp);

		// Spinning starts before show is ever called, so the wheel is already turning when the
		// dialog appears.
		progressBarFour.spin();
		progressBarFour.setVisibility(View.VISIBLE);
	}

	public void setLoadText(String message) {
		this.loadtext.setText(message);
	}

}
