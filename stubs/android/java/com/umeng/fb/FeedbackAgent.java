package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for Umeng feedback: no feedback service is reached, so there is nothing to sync or show.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
