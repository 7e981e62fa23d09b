// Stand-in for the crash reporter: it does nothing.
package com.splunk.mint;

import android.content.Context;

public class Mint {
	public static void initAndStartSession(Context context, String apiKey) {
	}
}
