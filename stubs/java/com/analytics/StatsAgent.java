package com.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service the app reports to (not available here): it writes each
 * event to the log instead of sending it.
 */
public class StatsAgent {
	private static final StatsAgent instance = new StatsAgent();

	public static StatsAgent getInstance() {
		return instance;
	}

	public void onEvent(String eventId, Map params) {
		Log.d("StatsAgent", eventId + " " + params);
	}

	public void onStart(Context context) {
		Log.d("StatsAgent", "start " + context.getClass().getSimpleName());
	}

	public void onStop(Context context) {
		Log.d("StatsAgent", "stop " + context.getClass().getSimpleName());
	}
}
