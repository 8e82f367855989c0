/*
 * Forwards page lifecycle and named events to the Umeng MobclickAgent analytics library through
 * one shared instance. trackLifecycle acts only on the exact tags "onPause" and "onResume".
 */
package com.daldevel.f4c.view.image;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsManager {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static AnalyticsManager instance = null;

	private Context context = null;

	/**
	 * 页面统计
	 */
	public void trackLifecycle(Context context, String tag) {
		// Any other tag, including null, is ignored, since equals is called on the literal.
		if ("onPause".equals(tag)) {
			MobclickAgent.onPause(context);
		} else if ("onResume".equals(tag)) {
			MobclickAgent.onResume(context);
		}
	}

	public void trackEvent(Context context, String event) {
		Log.v("UmengManager", "UmengManager.umentEvent: " + event);
		MobclickAgent.onEvent(context, event);
	}

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			synchronized (AnalyticsManager.class) {
				if (instance == null) {
					instance = new AnalyticsManager();
				}
			}
		}
		return instance;
	}
}
