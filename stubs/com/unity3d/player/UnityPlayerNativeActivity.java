package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's player activity. It extends Activity, not NativeActivity, since Unity's
 * native library is not here, and it only registers itself as the player's current activity.
 */
public class UnityPlayerNativeActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
