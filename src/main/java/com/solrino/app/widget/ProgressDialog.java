/*
 * Download progress dialog built on CustomDialog.Builder. create reuses build with progress_dialog
 * and takes the bar and text views from the returned layout. Every setter then updates the bar and
 * redraws the text. Title, message and buttons set through the inherited setters still apply.
 */
package com.solrino.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrino.app.R;

import java.util.Locale;

/**
 * 下载进度框：标题、进度条、已下载/总大小（MB）和按钮，由 Builder 创建。
 */
public class ProgressDialog extends CustomDialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends CustomDialog.Builder {
		private ProgressBar progressBar;
		private TextView progressText;
		/**
		 * An MB value used only for the text; the bar works in its own max and progress units.
		 */
		private double totalSize = 0;

		public Builder(Context context) {
			super(context);
		}

		/** Builds the dialog, not shown yet. setMax, setTotalSize and setProgress work only after this. */
		@Override
		public ProgressDialog create() {
			View layout = build(new ProgressDialog(context, R.style.DefaultDialog), R.layout.progress_dialog);
			progressBar = (ProgressBar) layout.findViewById(R.id.progress_dialog_bar);
			progressText = (TextView) layout.findViewById(R.id.progress_dialog_text);
			showProgressText();
			return get();
		}

		/** The dialog made by the last create(). */
		@Override
		public ProgressDialog get() {
			return (ProgressDialog) super.get();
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
			// Downloaded MB is totalSize scaled by progress over max. A max of 0 shows 0 instead
			// of dividing by zero.
			double done = max > 0 ? totalSize * progressBar.getProgress() / max : 0;
			// Locale.US keeps a dot as the decimal mark whatever the device language.
			progressText.setText(String.format(Locale.US, "%.2fM/%.2fM", done, totalSize));
		}
	}
}
