package com.syvimex.a.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the "MyPrefs" preferences that the screens share. QuizApplication hands it
 * the application context when the app starts, before any screen.
 */
public class Utils {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void updateSharedPreference(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	// null when the key was never stored
	public static String getSharedPreferenceValue(String key) {
		return preferences().getString(key, null);
	}

	private static SharedPreferences preferences() {
		return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}
}
