/*
 * Base for click-handling activities: onCreate stores the application context and the activity
 * itself in fields for subclasses to use.
 */
package com.solrino.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	Context context;
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		activity = this;
	}

}
