/*
 * Two-button message dialog. The Builder setters only store text and listeners. create makes a
 * CustomDialog with the DefaultDialog style and passes it to build with custom_dialog, which fills
 * the inflated layout and sets it as content. build is protected and takes the dialog and layout
 * id, so a subclass builder can reuse it with its own layout and keep the views it returns.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.app.R;

/**
 * 标题、内容和两个按钮的提示框，由 Builder 创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Set by build. The button listeners read it at click time, and get returns it; it is null
		 * until create runs.
		 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** Builds the dialog, not shown yet. */
		public CustomDialog create() {
			// Setters called after this do not reach the built dialog, because build reads the
			// fields only once.
			build(new CustomDialog(context, R.style.DefaultDialog), R.layout.custom_dialog);
			return dialog;
		}

		/**
		 * Fills the layout's title, message and buttons and sets it as the dialog's content. A
		 * button whose text is null is hidden; each shown button calls its listener with the dialog.
		 */
		protected View build(CustomDialog newDialog, int layoutId) {
			dialog = newDialog;
			View layout = View.inflate(context, layoutId, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.custom_dialog_message);
			if (messageView != null) {
				messageView.setText(message);
			}
			setButton((Button) layout.findViewById(R.id.custom_dialog_positive),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.custom_dialog_negative),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return layout;
		}

		private void setButton(Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, so leaving out setNegativeButton gives a single-button
			// dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// A listener must dismiss the dialog itself; only the no-listener case
						// dismisses here.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		/** The dialog made by the last create(). */
		public CustomDialog get() {
			return dialog;
		}
	}
}
