/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that. It also starts one shared background HandlerThread on first request.
 */
package com.solrino.app;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;

/**
 * 应用入口：保存运行中的实例，提供后台线程的Handler
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	/**最后onResume的页签Fragment，只有它显示错误提示*/
	public Fragment mLastFragment;
	private Handler notUiHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 非UI线程的Handler，首次调用时启动后台线程
	 */
	public synchronized Handler getNotUiHandler() {
		// synchronized makes concurrent first callers share one thread. Tasks posted to it run one
		// at a time, in order.
		if (notUiHandler == null) {
			HandlerThread thread = new HandlerThread("notUiThread");
			thread.start();
			notUiHandler = new Handler(thread.getLooper());
		}
		return notUiHandler;
	}
}
