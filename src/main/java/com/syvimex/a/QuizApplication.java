package com.syvimex.a;

import android.app.Application;

import com.syvimex.a.utils.Utils;

/**
 * Hands Utils the application context before any screen starts.
 */
public class QuizApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.init(this);
	}
}
