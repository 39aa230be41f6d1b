/*
 * Robolectric shadow that gives each toast from Toast.makeText a real view: the text goes into a
 * TextView inside a LinearLayout, so tests can inspect the toast's view as well as its text.
 */
package com.solrino.app;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a toast the view that Android builds for an app of this target (a LinearLayout holding
 * the message TextView); Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class ShadowToastView extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		// The platform id android.R.id.message lets lookups by that standard id find the message.
		message.setId(android.R.id.message);
		message.setText(text);
		layout.addView(message);
		toast.setView(layout);
		return toast;
	}
}
