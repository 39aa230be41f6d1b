package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrino.app.R;

import java.util.Locale;

/**
 * 下载进度框：标题、进度条、已下载/总大小（MB）和按钮，由 Builder 创建。
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private ProgressDialog dialog;
		private ProgressBar progressBar;
		private TextView progressText;
		private double totalSize = 0;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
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

		/**
		 * Builds the dialog, not shown yet. A button whose text is null is hidden; each shown
		 * button calls its listener with this dialog. setMax, setTotalSize and setProgress work
		 * only after this.
		 */
		public ProgressDialog create() {
			dialog = new ProgressDialog(context, R.style.DefaultDialog);
			View layout = View.inflate(context, R.layout.progress_dialog, null);
			((TextView) layout.findViewById(R.id.progress_dialog_title)).setText(title);
			progressBar = (ProgressBar) layout.findViewById(R.id.progress_dialog_bar);
			progressText = (TextView) layout.findViewById(R.id.progress_dialog_text);
			setButton((Button) layout.findViewById(R.id.progress_dialog_positive),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton((Button) layout.findViewById(R.id.progress_dialog_negative),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			showProgressText();
			return dialog;
		}

		private void setButton(Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		/** The dialog made by the last create(). */
		public ProgressDialog get() {
			return dialog;
		}

		public void setMax(int max) {
			progressBar.setMax(max);
			showProgressText();
		}

		/** 总大小，单位 MB */
		public void setTotalSize(double totalSize) {
			this.totalSize = totalSize;
			showProgressText();
		}

		public void setProgress(int progress) {
			progressBar.setProgress(progress);
			showProgressText();
		}

		/** For example max 100, progress 25 and a total of 8.00 MB show "2.00M/8.00M". */
		private void showProgressText() {
			int max = progressBar.getMax();
			double done = max > 0 ? totalSize * progressBar.getProgress() / max : 0;
			progressText.setText(String.format(Locale.US, "%.2fM/%.2fM", done, totalSize));
		}
	}
}
