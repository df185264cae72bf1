package com.bratetix.cola;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;

import com.google.android.gsf.GservicesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part: launches the plug-in as Android does, calls it as the game's
 * scripts do, and prints what the game would read back. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// The Unity stand-in's messages go to the console.
		ShadowLog.stream = System.out;

		// The phone's gservices provider, holding its android_id.
		Robolectric.buildContentProvider(GservicesProvider.class).create("com.google.android.gsf.gservices");
		ContentValues pair = new ContentValues();
		pair.put("name", "android_id");
		pair.put("value", "3987654321012345678");
		Uri gservices = Uri.parse("content://com.google.android.gsf.gservices");

		MainActivity plugin = Robolectric.buildActivity(MainActivity.class).setup().get();
		plugin.getContentResolver().insert(gservices, pair);

		plugin.Init();
		plugin.StartPreview();
		byte[] frame = new byte[plugin.previewSizeWidth * plugin.previewSizeHeight * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 120);
		shadowOf(plugin.camera).invokePreviewCallback(frame);
		plugin.UpdateCurrentExposure();
		plugin.ToggleFlash();
		String androidId = MainActivity.getAndroidId(plugin);
		plugin.StopPreview();
		plugin.Release();

		System.out.println("versionName: " + plugin.versionName);
		System.out.println("model: " + plugin.model);
		System.out.println("countryCode: " + plugin.countryCode);
		System.out.println("iso: " + plugin.iso);
		System.out.println("preview size: " + plugin.previewSizeWidth + "x" + plugin.previewSizeHeight);
		System.out.println("p1..p5: " + plugin.p1 + " " + plugin.p2 + " " + plugin.p3 + " " + plugin.p4 + " " + plugin.p5);
		System.out.println("rgb: " + Integer.toHexString(plugin.rgb));
		System.out.println("android id: " + androidId);
	}
}
