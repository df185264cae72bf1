/*
 * Robolectric tests that drive MainActivity the way a Unity game would: each test launches it
 * through its lifecycle, optionally calls Init to open and configure the camera, then calls its
 * public methods and checks its fields, the camera's parameters, dialogs, toasts and intents.
 * Preview frames are fed by hand through the shadow camera, and what the activity sends to game
 * objects is read back from the "Unity" log tag that UnityPlayer writes to. Parameters set on the
 * default camera before launch carry over to the camera that Init opens. A test that relaunches
 * calls Release on the old activity first, and Init must run before any camera call.
 */
package com.bratetix.cola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gsf.GservicesProvider;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so anything set up in onCreate
	 * is ready, but the camera is not, since only Init opens it.
	 */
	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Camera-related tests start here, because fields such as camera, previewSizeWidth and iso are
	 * filled only by Init.
	 */
	private MainActivity launchAndInit() {
		MainActivity activity = launch();
		activity.Init();
		return activity;
	}

	// What the game objects received, as "object.method: message".
	private List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// UnityPlayer.UnitySendMessage logs each message under this tag as "gameObject.method:
		// message", so these strings can be matched whole.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	// Sets a parameter on the default camera; Robolectric keeps it for the next Camera.open.
	private void setDefaultCameraParameter(String key, String value) {
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		params.set(key, value);
		camera.setParameters(params);
		camera.release();
	}

	private AlertDialog latestDialog() {
		// Idling the main looper first runs anything the activity posted there, so a dialog shown
		// from a posted task exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click runs the dismiss and listener work it queued, so the dialog's
		// showing state and any toast can be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void storeAndroidId(String value) {
		// getAndroidId reads this authority, so the provider is registered under it before the
		// pair is inserted.
		Robolectric.buildContentProvider(GservicesProvider.class).create("com.google.android.gsf.gservices");
		ContentValues pair = new ContentValues();
		pair.put("name", "android_id");
		pair.put("value", value);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(android.net.Uri.parse("content://com.google.android.gsf.gservices"), pair);
	}

	@Test
	public void launchCachesPackageAndDeviceInfo() {
		// The id is stored before launch because the activity reads it while it is created, not
		// later.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3");
		MainActivity activity = launch();
		assertEquals("1.0", activity.versionName);
		assertEquals(1, activity.versionCode);
		assertEquals(Build.MANUFACTURER, activity.manufacturer);
		assertEquals(Build.MODEL, activity.model);
		assertEquals("a1b2c3", activity.deviceID);
		// "US" is the country of the test environment's default locale, so the expected value
		// depends on that locale.
		assertEquals("US", activity.countryCode);
		// UnityPlayerNativeActivity.onCreate stores the activity in this static, which is how the
		// player finds it.
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue(unityMessages().contains("VirtualButton.AdroidLog: get package info"));
	}

	@Test
	public void getCameraParamsFlattensTheDefaultCamera() {
		// The value is set before launch so that GetCameraParams, which flattens the camera's
		// parameters into "key=value" pairs, has a known entry to look for.
		setDefaultCameraParameter("iso-values", "100,200");
		String flat = launch().GetCameraParams();
		assertTrue(flat, flat.contains("iso-values=100,200"));
		assertTrue(flat, flat.contains("preview-size="));
	}

	@Test
	public void initConfiguresTheCameraAndReportsEachStep() {
		MainActivity activity = launchAndInit();
		Camera.Parameters params = activity.camera.getParameters();
		// Init raises exposure compensation to the camera's maximum and locks auto white balance.
		assertEquals(params.getMaxExposureCompensation(), params.getExposureCompensation());
		assertTrue(params.getAutoWhiteBalanceLock());
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		// The preview size Init picks is the last supported size, which is 640x480 on the default
		// camera, as the logged message below confirms.
		assertEquals(sizes.get(sizes.size() - 1), params.getPreviewSize());
		assertEquals(params.getPreviewSize().width, activity.previewSizeWidth);
		// The supported formats are joined with a trailing ", ": 17 is ImageFormat.NV21 and 256 is
		// ImageFormat.JPEG.
		assertEquals("17, 256, ", activity.supportedPreviewFormat);
		assertTrue(activity.isInitiated);
		assertTrue(unityMessages().containsAll(Arrays.asList("VirtualButton.AdroidLog: Create texture finish",
				"VirtualButton.AdroidLog: Camera open", "VirtualButton.AdroidLog: set iso",
				"VirtualButton.AdroidLog: set preview size: 640x480", "VirtualButton.AdroidLog: set previewcallback")));
	}

	@Test
	public void initCapsTheFpsRangeOnlyToAListedRange() {
		// The last listed range, (15000,30000), capped is 10-10 fps: set when listed, else the range stays.
		setDefaultCameraParameter("preview-fps-range", "15000,30000");
		// This list lacks (10000,10000), so the capped range is not listed and the preview range
		// must stay at 15000 to 30000.
		setDefaultCameraParameter("preview-fps-range-values", "(15000,15000),(15000,30000)");
		MainActivity activity = launchAndInit();
		int[] fps = new int[2];
		activity.camera.getParameters().getPreviewFpsRange(fps);
		assertArrayEquals(new int[]{15000, 30000}, fps);
		activity.Release();

		// Now (10000,10000) is listed, so Init applies it.
		setDefaultCameraParameter("preview-fps-range-values", "(10000,10000),(15000,30000)");
		activity = launchAndInit();
		activity.camera.getParameters().getPreviewFpsRange(fps);
		assertArrayEquals(new int[]{10000, 10000}, fps);
	}

	@Test
	public void initPicksTheIso() {
		// Neither "iso-values" nor "iso": no ISO is set or read back.
		MainActivity activity = launchAndInit();
		assertNull(activity.iso);
		assertFalse(activity.isContainISO);
		// Release frees the camera, so the next launchAndInit can open it again with the parameter
		// added below.
		activity.Release();

		// "iso" alone: 800 is forced.
		setDefaultCameraParameter("iso", "auto");
		activity = launchAndInit();
		assertEquals("800", activity.iso);
		activity.Release();

		// A list: its last entry.
		setDefaultCameraParameter("iso-values", "auto,100,200,400,1600");
		activity = launchAndInit();
		assertEquals("1600", activity.iso);
		assertTrue(unityMessages().contains("VirtualButton.AdroidLog: auto,100,200,400,1600"));
	}

	/**
	 * Builds one NV21 frame at the current preview size: w*h luma bytes followed by w*h/2
	 * interleaved chroma bytes, all zero except five luma samples set to luma, luma+1 and so on up
	 * to luma+4.
	 */
	private byte[] frame(MainActivity activity, int luma) {
		int w = activity.previewSizeWidth;
		int h = activity.previewSizeHeight;
		byte[] data = new byte[w * h * 3 / 2];
		// Sampled points, in the order the activity reads them into p1 to p5: top-left, top-right,
		// the last pixel of row h/2-1, bottom-left and bottom-right. At 640x480 these are bytes 0,
		// 639, 153599, 306560 and 307199.
		data[0] = (byte) luma;
		data[w - 1] = (byte) (luma + 1);
		data[w * h / 2 - 1] = (byte) (luma + 2);
		data[w * h - w] = (byte) (luma + 3);
		data[w * h - 1] = (byte) (luma + 4);
		return data;
	}

	@Test
	public void previewFrameSamplesLumaAndConvertsToRgb() {
		MainActivity activity = launchAndInit();
		shadowOf(activity.camera).invokePreviewCallback(frame(activity, 200));
		// 204 is stored as byte -52, so matching p5 requires the activity to read the samples as
		// unsigned values.
		assertEquals(200, activity.p1);
		assertEquals(201, activity.p2);
		assertEquals(202, activity.p3);
		assertEquals(203, activity.p4);
		assertEquals(204, activity.p5);
		// y=200 with u and v at 0: r=19, g clamped to 255, b clamped to 0.
		assertEquals(0x13FF00, activity.rgb);
	}

	@Test
	public void previewFramesWithinTheIntervalAreDropped() {
		MainActivity activity = launchAndInit();
		// The second frame comes straight after the first, within previewInterval of
		// lastPreviewTime, so it must leave p1 at 10.
		shadowOf(activity.camera).invokePreviewCallback(frame(activity, 10));
		shadowOf(activity.camera).invokePreviewCallback(frame(activity, 20));
		assertEquals(10, activity.p1);

		// Moving the last accepted time back by a full interval makes the next frame count as late
		// enough to be sampled.
		activity.lastPreviewTime -= (long) activity.previewInterval;
		shadowOf(activity.camera).invokePreviewCallback(frame(activity, 30));
		assertEquals(30, activity.p1);
	}

	@Test
	public void updateCurrentExposureSendsIndexAndStep() {
		MainActivity activity = launchAndInit();
		// Init leaves exposure compensation at the maximum, so the index sent equals the default
		// camera's maximum of 6, with its step of 0.5 sent separately.
		activity.UpdateCurrentExposure();
		assertTrue(unityMessages().containsAll(Arrays.asList("WebcamTest.UpdateCurrentExposure: 6",
				"WebcamTest.UpdateCurrentExposureStep: 0.5")));
	}

	@Test
	public void exposureAndIsoSettersChangeTheCamera() {
		MainActivity activity = launchAndInit();
		activity.SetExposure(-2);
		activity.SetExposureLock(true);
		// The ISO is written as the raw "iso" parameter, so it is read back with get rather than a
		// typed getter.
		activity.SetIso(200);
		Camera.Parameters params = activity.camera.getParameters();
		assertEquals(-2, params.getExposureCompensation());
		assertTrue(params.getAutoExposureLock());
		assertEquals("200", params.get("iso"));
	}

	@Test
	public void torchSetsFlashIsoAndExposure() {
		MainActivity activity = launchAndInit();
		// Turning the torch on sets ISO 400 and the minimum exposure compensation; turning it off
		// restores ISO 800 and the maximum.
		activity.TurnOnFlash();
		Camera.Parameters params = activity.camera.getParameters();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.getFlashMode());
		assertEquals("400", params.get("iso"));
		assertEquals(params.getMinExposureCompensation(), params.getExposureCompensation());

		activity.TurnOffFlash();
		params = activity.camera.getParameters();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
		assertEquals("800", params.get("iso"));
		assertEquals(params.getMaxExposureCompensation(), params.getExposureCompensation());

		activity.ToggleFlash();
		params = activity.camera.getParameters();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.getFlashMode());
		assertEquals(params.getMinExposureCompensation(), params.getExposureCompensation());

		// Toggling the flash off sets exposure compensation to 0, not to the maximum that
		// TurnOffFlash sets.
		activity.ToggleFlash();
		params = activity.camera.getParameters();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
		assertEquals(0, params.getExposureCompensation());

		// A camera without a flash has no flash mode: ToggleFlash turns it off.
		params.remove("flash-mode");
		// Removing the flash mode makes getFlashMode return null, which is the case checked here.
		activity.camera.setParameters(params);
		activity.ToggleFlash();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
	}

	@Test
	public void previewStartsStopsAndReleases() {
		MainActivity activity = launchAndInit();
		Camera camera = activity.camera;
		activity.StartPreview();
		assertTrue(shadowOf(camera).isPreviewing());
		activity.StopPreview();
		assertFalse(shadowOf(camera).isPreviewing());
		activity.Release();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(activity.camera);
	}

	@Test
	public void surfaceChangedResizesAndRestartsPreview() {
		MainActivity activity = launchAndInit();
		// A null holder is passed because this path uses only the new width and height to resize
		// the preview before it restarts.
		activity.surfaceChanged(null, 0, 320, 240);
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
		assertTrue(shadowOf(activity.camera).isPreviewing());

		// Frames now come at the new size.
		byte[] data = new byte[320 * 240 * 3 / 2];
		// The last luma byte of a 320x240 frame is the bottom-right sample, so p5 shows the frame
		// was read at the new size.
		data[320 * 240 - 1] = 9;
		shadowOf(activity.camera).invokePreviewCallback(data);
		assertEquals(9, activity.p5);
	}

	@Test
	public void decodeNV21DecodesByPreviewFormat() {
		MainActivity activity = launchAndInit();
		Camera.Parameters params = activity.camera.getParameters();
		// The NV21 result is not checked, since the call only has to succeed for the default
		// format.
		activity.decodeNV21(frame(activity, 0), params);

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// With the format set to JPEG, the bytes are decoded as an image, so a real 8x6 JPEG is
		// needed to check the size.
		params.setPreviewFormat(ImageFormat.JPEG);
		Bitmap decoded = activity.decodeNV21(jpeg.toByteArray(), params);
		assertEquals(8, decoded.getWidth());
		assertEquals(6, decoded.getHeight());

		// A format that is neither NV21 nor JPEG gives null.
		params.setPreviewFormat(ImageFormat.YV12);
		assertNull(activity.decodeNV21(jpeg.toByteArray(), params));
	}

	@Test
	public void bitMapToStringIsBase64OfPng() {
		// The string is decoded back from Base64 and then as an image, so the 3x2 size proves it
		// held an encoded bitmap.
		byte[] png = Base64.decode(launch().BitMapToString(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)), Base64.DEFAULT);
		Bitmap decoded = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(3, decoded.getWidth());
		assertEquals(2, decoded.getHeight());
	}

	@Test
	public void showAlertAsksAndButtonsOnlyClose() {
		MainActivity activity = launch();
		activity.ShowAlert();
		AlertDialog dialog = latestDialog();
		assertEquals("프로그램을 종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
		// The positive button only closes the dialog and must not finish the activity.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void showMessagePostsALongToastFromAnyThread() throws InterruptedException {
		final MainActivity activity = launch();
		Thread caller = new Thread(new Runnable() {
			@Override
			public void run() {
				activity.showMessage("saved");
			}
		});
		caller.start();
		// join makes sure showMessage has run on the other thread before the main looper runs what
		// it posted.
		caller.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	// Both of its buttons call System.exit, so neither is clicked here.
	@Test
	public void showUpdateDialogOffersDownloadAndExit() {
		launch().ShowUpdateDialog("https://example.invalid/app");
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("새로운 버전으로 업데이트 해주세요", shadowOf(dialog).getMessage().toString());
		assertEquals("다운로드", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("종료", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void showMessage2AsksToExitAndCancelCloses() {
		launch().showMessage2();
		AlertDialog dialog = latestDialog();
		assertEquals("프로그램을 종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
		assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The test only clicks the cancel button and checks that the dialog closes.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void socialMessageStartsAPlainTextShare() {
		MainActivity activity = launch();
		activity.SocialMessage("my score");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("my score", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showAlert2ToastsTheTypedNameOrCancels() {
		MainActivity activity = launch();
		activity.ShowAlert2();
		AlertDialog dialog = latestDialog();
		// The dialog's view is a LinearLayout whose second child is the name field.
		EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
		input.setText("Mina");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mina", ShadowToast.getTextOfLatestToast());

		activity.ShowAlert2();
		dialog = latestDialog();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void getAndroidIdReturnsTheStoredIdInHex() {
		storeAndroidId("1234567890");
		// The stored decimal id is returned in hex: 1234567890 is 0x499602d2.
		assertEquals("499602d2", MainActivity.getAndroidId(launch()));
	}

	@Test
	public void getAndroidIdIsNullForNoOrNonNumericId() {
		// The provider is registered but holds no android_id, so the query finds no row.
		Robolectric.buildContentProvider(GservicesProvider.class).create("com.google.android.gsf.gservices");
		assertNull(MainActivity.getAndroidId(launch()));
		// A value that cannot be parsed as a number also gives null rather than an exception.
		storeAndroidId("not-a-number");
		assertNull(MainActivity.getAndroidId(launch()));
	}

	@Test
	public void c2dMessagePermissionIsDeclaredAndUsed() throws PackageManager.NameNotFoundException {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Manifest here is the app's own generated class, so the permission name is the app's own
		// C2D_MESSAGE permission, declared with signature protection.
		PermissionInfo info = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
		// Declaring a permission does not request it, so the app's requested permissions are
		// checked as well.
		String[] requested = pm.getPackageInfo("com.bratetix.cola", PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(requested).contains(Manifest.permission.C2D_MESSAGE));
	}
}
