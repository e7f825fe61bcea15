package com.dramevia.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.taxionfly.android.R;

/**
 * Click listener of a photo view: asks whether to take a photo or choose one from the gallery and
 * starts that for a result under the given request code. A photo comes back as the file path extra
 * "picture" (see CameraPhotoActivity), a gallery pick as the content Uri in the result's data.
 */
public class ImagePicker implements View.OnClickListener {

	private int requestCode;
	private Activity activity;

	public ImagePicker(int requestCode, Activity activity) {
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.image_picker_title)
				.setItems(new CharSequence[]{activity.getString(R.string.image_picker_camera),
						activity.getString(R.string.image_picker_gallery)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivityForResult(new Intent(activity, CameraPhotoActivity.class), requestCode);
						} else {
							Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
							gallery.setType("image/*");
							activity.startActivityForResult(Intent.createChooser(gallery,
									activity.getString(R.string.image_picker_gallery)), requestCode);
						}
					}
				})
				.show();
	}
}
