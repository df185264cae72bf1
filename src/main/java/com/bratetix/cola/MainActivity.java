/*
 * Hosts the Unity player and gives Unity scripts methods to drive the default camera, flash,
 * exposure and ISO, plus dialogs, toasts and sharing. Init must run first: it builds an external
 * OES texture, opens the camera, points its preview at the texture, and commits frame rate,
 * exposure, white balance, ISO and preview size before installing a preview callback. StartPreview
 * then starts the frames. The callback samples a few bytes of each frame it lets through into
 * shared int fields and packs one pixel to RGB with convertYUVtoRGB. The other camera methods each
 * read the current Camera.Parameters, change them and write them back, so they need the camera
 * opened by Init and not yet released.
 */
package com.bratetix.cola;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lint checks the API calls in this class against KitKat rather than the minimum SDK.
 */
@TargetApi (Build.VERSION_CODES.KITKAT)
public class MainActivity extends com.unity3d.player.UnityPlayerNativeActivity {
	// Content provider that getAndroidId queries, passing ID_KEY as the selection argument.
	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	private static final String ID_KEY = "android_id";

	// Opened in Init and set to null by Release; every camera method below dereferences it.
	Camera camera;
	Boolean canUpdateSurface = false;
	SurfaceTexture surfaceTexture;
	
	// Exposure compensation range and step in steps, read in Init; Init and TurnOffFlash start
	// from maxExposure.
	int minExposure;
	int maxExposure;
	float exposureStep;
	public static String androidID;
	public String appTitle;
	public String appCreator;
	public String appVersion;
	public int appVersionCode;
	public String appPackageName;
	
	// Wall-clock milliseconds of the last processed preview frame; starting at 0 lets the first
	// frame pass the throttle.
	long lastPreviewTime;
	int exposure;
	// The camera's iso value after Init, left null when the camera exposes no iso key.
	String iso;
	String exif_iso;
	// Fixed at 400 and 800 in Init; TurnOnFlash applies isoMin and TurnOffFlash applies isoMax.
	int isoMin;
	int isoMax;
	
	// Device, app and locale details filled in onCreate.
	String model;
	String manufacturer;
	String versionName;
	int versionCode;
	String deviceID;
	boolean isFlashOn;
	String countryCode;
	String debugLog;
	// Built in Init as a list of format codes, each followed by ", "; each Init call appends to it
	// again.
	String supportedPreviewFormat = "";
	// Minimum milliseconds between processed preview frames; 60 lets about 16 frames a second
	// through.
	float previewInterval = 60;
	int count = 0;
	
	// Opens the default camera only long enough to flatten its parameters into one key=value
	// string, then releases it. Camera.open throws while the device is held elsewhere, such as by
	// Init's camera, so this fits before Init or after Release.
	String GetCameraParams() {
		// Create an instance of Camera
		Camera c = Camera.open();	
		// Get the parameters to the camera.
		Camera.Parameters p = c.getParameters();
	    String cameraFlattenParams = p.flatten();
	    c.release(); 
	    
	    return cameraFlattenParams;
	}
	
	// Runs super.onCreate first so the Unity player exists, then collects version, device and
	// locale details into fields.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "get package info");
		Log.i("Bratetix", "onCreate");
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		versionName = pInfo.versionName;
		versionCode = pInfo.versionCode;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		// Secure ANDROID_ID, a different value from the one getAndroidId reads from the content
		// provider.
		deviceID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Locale locale = getResources().getConfiguration().locale;
		// Country code of the current locale, empty when the locale has none.
		countryCode = locale.getCountry();
	}
	public void onResume() {
		super.onResume();
	}
	public void onPause() {
		super.onPause();
	}
	
	// Uses the GL context current on the calling thread, so it must run where one exists.
	// GL_TEXTURE_EXTERNAL_OES is the target camera frames can be written to.
	void CreatePreviewTexture()
	{
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "Create texture start");
		Log.i("Bratetix","Create texture start");
		int[] textures = new int[1];
		// Generate texture id
		GLES20.glGenTextures(1, textures, 0);
		int mTextureID = textures[0];
		Log.i("Bratetix","Gen textures");
		// Bind as external OES texture for the camera preview
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
				
		// Set up filtering
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// Set up wrap modes
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				
		// Frames reach the texture only when updateTexImage is called on the GL thread.
		surfaceTexture = new SurfaceTexture(mTextureID);
		Log.i("Bratetix","sufaceTexture");
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "Create texture finish");
	}
	
	// Order matters: the texture must exist before setPreviewTexture, and each setParameters call
	// commits everything staged so far. A failed setPreviewTexture is only reported and setup
	// continues; exceptions before the last try block propagate out of Init.
	void Init()
	{
		CreatePreviewTexture();
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "Camera open");
		// Open camera
		camera = Camera.open();
		
		try { 
            camera.setPreviewTexture(surfaceTexture); 
    
        } catch (IOException e1) { 
        	UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "failed to set previewTexture");
            e1.printStackTrace(); 
        }
	
		// One Parameters object is staged and committed several times below, so later commits
		// resend earlier changes.
		Camera.Parameters params = camera.getParameters();

		minExposure = params.getMinExposureCompensation();
		maxExposure = params.getMaxExposureCompensation();
		exposureStep = params.getExposureCompensationStep();

		// The last listed range is the base for the cap.
		List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();
		int fpsRangeCount = supportedFpsRanges.size();
			    
		// Cap the preview frame rate at 10 fps
		final int supportedFpsRangeMin = supportedFpsRanges.get(fpsRangeCount-1)[0];
		final int supportedFpsRangeMax = supportedFpsRanges.get(fpsRangeCount-1)[1];
		
		// Fps ranges are in frames per second times 1000, so 10000 means 10 fps. For example, a
		// last range of {15000, 30000} becomes {10000, 10000}. setParameters rejects a range that
		// the camera does not list, so the capped range is set only when it is listed.
		final int fpsMin = Math.min(supportedFpsRangeMin, 10000);
		final int fpsMax = Math.min(supportedFpsRangeMax, 10000);
		
		// The range is set only on an exact match; otherwise the camera keeps its current range.
		for(int[] fpsRange : supportedFpsRanges)
			if(fpsRange[0] == fpsMin && fpsRange[1] == fpsMax)
				params.setPreviewFpsRange(fpsMin, fpsMax);
		
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "setExposureCompensation");
		// Start with maximum exposure compensation
		params.setExposureCompensation(maxExposure);
		
		camera.setParameters(params);
			
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "setAutoWhiteBalanceLock");
		// Lock white balance in case it's currently automatic
		if(!params.getAutoWhiteBalanceLock()){params.setAutoWhiteBalanceLock(true);}
		
		
		
		camera.setParameters(params);
		
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "set iso");
		
		// Fixed ISO bounds for the flash methods, not taken from the camera's list.
		isoMin = 400;
		isoMax = 800;
		// iso-values and iso are non-standard keys. When a list exists, its last entry is applied;
		// for example "100,200,400,800" sets iso to "800".
		if(params.get("iso-values") != null){
			String isoValues = params.get("iso-values");
			UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", isoValues);
			if(!isoValues.isEmpty()){
				String[] isos = isoValues.split(",");
				Log.i("Bratetix" , isos.toString());
				if(params.get("iso") != null){
					params.set("iso", isos[isos.length-1]);
				}
				Log.i("Bratetix" , isos[isos.length-1]);
			}		
		}else{
			// With no list, a camera that still has an iso key gets 800; one without it clears
			// isContainISO so iso stays unset.
			if(params.get("iso")!= null) {
				params.set("iso",800);
				UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "There's not \'iso-value\' parameter. current iso: " + params.get("iso"));
			} else {
				UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "There's not \'iso-value\' parameter");
				isContainISO = false;
			}
			
		}
		
		camera.setParameters(params);
		
		if(isContainISO){
			iso = params.get("iso");
		}
		
        // The last listed preview size is chosen; the camera decides the list order.
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        Camera.Size previewSize = supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
		
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "set preview size: " + Integer.toString(previewSize.width)+"x"+Integer.toString(previewSize.height));
		params.setPreviewSize(previewSize.width, previewSize.height);
		// Kept because the preview callback indexes raw frame bytes with these dimensions.
		previewSizeWidth = previewSize.width;
		previewSizeHeight = previewSize.height;

		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "getSupportedPreviewFormats");
		for(int i =0 ; i< params.getSupportedPreviewFormats().size(); i++)
			supportedPreviewFormat += params.getSupportedPreviewFormats().get(i) + ", ";
		
		UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "set parameters");

		try {
		    camera.setParameters(params);
		    // Called for each preview frame once preview runs; data is the raw frame in the
		    // preview format.
		    camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					long currentTime = System.currentTimeMillis();
					// With previewInterval 60, a frame 40 ms after the last processed one returns
					// at once, one 65 ms after is processed.
					if (currentTime - lastPreviewTime < previewInterval)
						return;
						
						// Sample luma at corners and center of the frame
						p1 = data[0] & 0xFF;
						// For 640x480: p2 = 639 (top right), p3 = 153599 (last pixel of row 239,
						// the middle), p4 = 306560 (bottom left), p5 = 307199 (bottom right).
						p2 = data[previewSizeWidth-1] & 0xFF;
						p3 = data[(int)(0.5 * previewSizeWidth * previewSizeHeight)-1] & 0xFF;
						p4 = data[previewSizeWidth * previewSizeHeight - previewSizeWidth] & 0xFF;
						p5 = data[previewSizeWidth * previewSizeHeight - 1] & 0xFF;
						// After the luma come V and U bytes in turn, first those of p1's pixel.
						t5 = data[previewSizeWidth * previewSizeHeight] & 0xFF;
						t6 = data[previewSizeWidth * previewSizeHeight + 1] & 0xFF;
						
						// Only p1's pixel is converted; t6 goes in as u and t5 as v, following the
						// V-then-U order.
						rgb = convertYUVtoRGB(p1, t6, t5);
					
						// Timed after the work, so the interval runs from the end of the last
						// processed frame.
						lastPreviewTime = System.currentTimeMillis();
				}
				
			});
		    // Reflects only whether the final setParameters and setPreviewCallback succeeded.
		    isInitiated = true;
		    UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "set previewcallback");
		}catch (Exception e) {
		    isInitiated = false;
		    System.out.println("카메라 초기화 실패 : " + e.getMessage());
		    e.printStackTrace();
		    UnityPlayer.UnitySendMessage("VirtualButton", "AdroidLog", "Init camera failed");
		}		
	}
	
	int pixelDataSize;
	// Preview size in pixels, set by Init and surfaceChanged; the callback's indices assume it
	// matches the actual frames.
	int previewSizeWidth;
	int previewSizeHeight;
	// p1 to p5 hold luma samples and t5, t6 chroma bytes from the latest processed frame.
	int p1;
	int p2;
	int p3;
	int p4;
	int p5;
	int t1;
	int t2;
	int t3;
	int t4;
	int t5;
	int t6;
	int t7;
	int t8;
	int t9;
	int t10;
	int t11;
	int t12;
	// Copies of convertYUVtoRGB's inputs before chroma centering.
	int ty;
	int tu;
	int tv;
	// Packed 0xRRGGBB of p1's pixel from the latest processed frame.
	int rgb;
	int rgb2;
	int rgb3;
	int rgb4;
	int rgb5;
	// Centers chroma at 128, applies the coefficients, clamps each channel to 0..255 and packs
	// 0xRRGGBB. Example: y=100, u=128, v=200 gives v=72, r=(int)201.34=201, g=(int)48.38=48,
	// b=100, so 0xC93064.
	private int convertYUVtoRGB(int y, int u, int v) {
	    int r,g,b;
	 
	    ty = y;
	    tu = u;
	    tv = v;
	    u = u-128;
	    v = v-128;
	    
	    r = (int)(y + (1.4075*v));
	    g = (int)(y - 0.3455*u - 0.7169*v);
	    b = (int)(y + (1.779*u));
	   
	    // Clamping keeps each channel within one byte so the shifts cannot spill into a neighbour.
	    r = r>255? 255 : r<0 ? 0 : r;
	    g = g>255? 255 : g<0 ? 0 : g;
	    b = b>255? 255 : b<0 ? 0 : b;
	    
	    return r<<16 | g<<8 | b;
	}

	
	
	boolean isInitiated = false;
	// Starts true; Init clears it only when the camera has no iso key.
	boolean isContainISO = true;
	// Reads live values, not cached fields, so changes from SetExposure or the flash methods show.
	// Compensation times step gives EV, for example 2 × 0.5 = 1 EV.
	public void UpdateCurrentExposure() 
	{
		// Get current camera settings/params
		Camera.Parameters params = camera.getParameters();
	
		// Report the current exposure values to Unity
		UnityPlayer.UnitySendMessage("WebcamTest", "UpdateCurrentExposure", Integer.toString(params.getExposureCompensation()));
		UnityPlayer.UnitySendMessage("WebcamTest", "UpdateCurrentExposureStep", Float.toString(params.getExposureCompensationStep()));
	}
	
	// value is in compensation steps and has to lie within minExposure..maxExposure for the camera
	// to accept it.
	public void SetExposure(int value) 
	{
		// Get current camera settings/params
		Camera.Parameters params = camera.getParameters();	
		
		// Set camera exposure to given value
		params.setExposureCompensation(value);		
	
		// Update the camera settings
		camera.setParameters(params);
	}
	
	// true holds auto-exposure at its current level, false releases it.
	public void SetExposureLock(boolean value) 
	{
		// Get current camera settings/params
		Camera.Parameters params = camera.getParameters();	
		
		// Enable exposure lock
		params.setAutoExposureLock(value);
	
		// Update the camera settings
		camera.setParameters(params);
	}
		
	// Writes the iso key as a number string, for example 400 becomes "400".
	public void SetIso(int isoValue) {
		Camera.Parameters params = camera.getParameters();
		params.set("iso", isoValue);
		camera.setParameters(params);
	}
	// Pairs the torch with the lowest ISO and compensation; TurnOffFlash restores isoMax and the
	// highest compensation, matching Init's starting exposure.
	public void TurnOnFlash()
	{
		Camera.Parameters params = camera.getParameters();
		params.set("iso", isoMin);
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		params.setExposureCompensation(params.getMinExposureCompensation());
		camera.setParameters(params);
	}
	public void TurnOffFlash()
	{
		Camera.Parameters params = camera.getParameters();
		params.set("iso", isoMax);
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		params.setExposureCompensation(params.getMaxExposureCompensation());
		camera.setParameters(params);
	}
	// Any flash mode other than OFF, or none on a camera without a flash, counts as on. Turning off
	// here resets compensation to 0, not to the maximum as TurnOffFlash does.
	public void ToggleFlash()
	{
		Camera.Parameters params = camera.getParameters();
		if(Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode()))
		{
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			params.setExposureCompensation(params.getMinExposureCompensation());
		}
		else
		{
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			params.setExposureCompensation(0);
		}
		camera.setParameters(params);		
		
	}
	
	// Frames and callbacks stop until StartPreview; the camera stays open with its settings.
	public void StopPreview() 
	{
		camera.stopPreview();
	}
	

	// Frees the camera for others; every camera method here then throws NullPointerException until
	// Init runs again.
	public void Release() 
	{
		camera.release();
		camera = null;	
	}
	
	// Needs Init first so the preview target and callback exist.
	public void StartPreview() 
	{
		UnityPlayer.UnitySendMessage("WebcamTest", "AdroidLog", "Start preview1");
		camera.startPreview();
		UnityPlayer.UnitySendMessage("WebcamTest", "AdroidLog", "Start preview2");
	}

	// The surface's new size becomes the preview size, which the preview callback indexes frames
	// with, and preview is restarted with it.
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
		UnityPlayer.UnitySendMessage("WebcamTest", "AdroidLog", "#############changed###############");
		Camera.Parameters params = camera.getParameters();
		// w and h have to be a size the camera supports for setParameters to accept them.
		params.setPreviewSize(w, h);
		camera.setParameters(params);
		previewSizeWidth = w;
		previewSizeHeight = h;
		camera.startPreview();
	}

	// Decodes one preview frame with the size and format in ps, which have to match how data was
	// captured. NV21 goes through a full-quality JPEG encode and decode; JPEG and RGB_565 bytes go
	// to BitmapFactory directly; any other format returns null.
	public Bitmap decodeNV21(byte[] data, Camera.Parameters ps){
		Bitmap retimage = null;
		if(ps.getPreviewFormat() == ImageFormat.NV21)
		{
			int w = ps.getPreviewSize().width;
			int h = ps.getPreviewSize().height;
		
			YuvImage yuv_image = new YuvImage(data, ps.getPreviewFormat(), w, h, null);
	
			// Covers the whole frame, so nothing is cropped.
			Rect rect = new Rect(0, 0, w, h);
			ByteArrayOutputStream out_stream = new ByteArrayOutputStream();
			yuv_image.compressToJpeg(rect, 100, out_stream);
			retimage = BitmapFactory.decodeByteArray(out_stream.toByteArray(), 0, out_stream.size());
		    
		} 
		else if(ps.getPreviewFormat()  == ImageFormat.JPEG || ps.getPreviewFormat()  == ImageFormat.RGB_565)
		{

			retimage = BitmapFactory.decodeByteArray(data, 0, data.length);

		}
		
		return retimage;
	}
	
	// PNG is lossless, so the quality 100 has no effect; Base64.DEFAULT adds line breaks to the
	// text.
	public String BitMapToString(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
	}
	
	// Builds the dialog directly, so it has to be called on the UI thread.
	public void ShowAlert(){
		
		UnityPlayer.UnitySendMessage("Script", "AndroidMessage", "asdfasdf");
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage("프로그램을 종료하시겠습니까?").setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 'YES'
						
					}
				}).setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 'No'
						return;
					}
				});
		AlertDialog alert = alert_confirm.create();
		alert.show();	
	}
	
	// Safe to call from any thread, such as Unity's, because the toast is posted to the UI thread.
	public void showMessage(final String message){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	// Same UI-thread posting as showMessage; url is opened from DownloadDialog's download button.
	public void ShowUpdateDialog(final String url){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadDialog(url);
			}
		});
	}
	
	// Both buttons end the process with System.exit(0); download first hands url to the app that
	// handles ACTION_VIEW. If no app handles it, startActivity throws before the exit.
	private void DownloadDialog(final String url)
	{
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MainActivity.this);
		alert_confirm.setMessage("새로운 버전으로 업데이트 해주세요").setPositiveButton("다운로드",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 'YES'	
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					System.exit(0);
				}
				
			}).setNegativeButton("종료",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					// 'No'
					System.exit(0);
				}
			});
	
		AlertDialog alert = alert_confirm.create();
		alert.show();	
	}
	
	
	
	// Posts finishMessage to the UI thread so callers on other threads can raise the exit prompt.
	public void showMessage2(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishMessage();
			}
		});
	}
	
	// Sends message as plain text with ACTION_SEND from Unity's current activity; without a
	// chooser the system picks or asks for the target app.
	public void SocialMessage(String message) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		sendIntent.setType("text/plain");
		UnityPlayer.currentActivity.startActivity(sendIntent);
	}

	
	// Dialog with a single-line text field; Done toasts the entered text, Cancel dismisses. Must
	// run on the UI thread.
	public void ShowAlert2(){
		
		UnityPlayer.UnitySendMessage("Script", "AndroidMessage", "test....");
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
        LinearLayout layout = new LinearLayout(this);
        TextView tvMessage = new TextView(this);
        
        final EditText etInput = new EditText(this);
        tvMessage.setText("Enter name:");
        etInput.setSingleLine();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tvMessage);
        layout.addView(etInput);
        
        alert.setTitle("Custom alert demo");
        alert.setView(layout);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            }
        });
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which) {
            	                String name = etInput.getText().toString();
            	                Toast.makeText(getBaseContext(), name, Toast.LENGTH_SHORT).show();
            }
        });
        alert.show();
	}

	
	// The positive button ends the process with System.exit(0); the negative one only closes the
	// dialog.
	public void finishMessage(){
		
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
		alert_confirm.setMessage("프로그램을 종료하시겠습니까?").setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 'YES'
						System.exit(0);
					}
				}).setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 'No'
						return;
					}
				});
		AlertDialog alert2 = alert_confirm.create();
		alert2.show();	

	}
	

	// The second column is parsed as a decimal long and returned in hex. For example, "1234567890"
	// becomes "499602d2". The result is null when there is no provider, no row, fewer than two
	// columns, or a non-numeric value.
	static String getAndroidId(Context context) {
	    Cursor c = context.getContentResolver()
        		.query(URI, null, null, new String[]{ID_KEY}, null);
		if (c == null)
		    return null;
		try {
			if (!c.moveToFirst() || c.getColumnCount() < 2)
			    return null;
			
			// The value is parsed twice; a non-numeric value already throws here, so the method
			// returns null before the return line.
			Log.i("Bratetix","getAndroidId() : " + Long.toHexString(Long.parseLong(c.getString(1))));
			return Long.toHexString(Long.parseLong(c.getString(1)));
		} catch (NumberFormatException e) {
		    return null;
		} finally {
		    // Runs on every path after the null check, early returns included.
		    c.close();
		}
	}
	
	static String androidIDStatic;

}
