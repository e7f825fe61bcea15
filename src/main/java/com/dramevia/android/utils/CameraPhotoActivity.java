package com.dramevia.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The camera photo screen of ImagePicker: has the device's camera write a photo into the app's
 * cache and answers with its path as the extra "picture", which the photo screens read.
 */
public class CameraPhotoActivity extends Activity {

	public static final String PICTURE = "picture";
	private static final String AUTHORITY = "com.taxionfly.android.fileprovider";
	private static final int TAKE_PHOTO = 1;

	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = new File(getCacheDir(), "photos");
		dir.mkdirs();
		photo = new File(dir, "camera.jpg");
		if (savedInstanceState != null) {
			return;
		}
		Uri output = FileProvider.getUriForFile(this, AUTHORITY, photo);
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
		capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(capture, TAKE_PHOTO);
		} catch (ActivityNotFoundException | SecurityException e) {
			// No camera app, or the camera permission is declared but not granted.
			CFLog.e("CameraPhotoActivity", "camera not available", e);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && photo.exists()) {
			setResult(RESULT_OK, new Intent().putExtra(PICTURE, photo.getAbsolutePath()));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
