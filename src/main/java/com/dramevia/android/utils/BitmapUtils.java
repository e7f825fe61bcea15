package com.dramevia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos of the user, the licence and the car: kept as PNG files in the app's private files, read
 * back, cut square and scaled down for upload and display.
 */
public class BitmapUtils {

	/**
	 * The longest side a photo picked from a file is scaled down to.
	 */
	private static final int MAX_SIDE = 400;

	public static Bitmap loadImageFromInternal(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static boolean isImageExist(Context context, String name) {
		return new File(context.getFilesDir(), name).exists();
	}

	public static void saveImageInternal(Context context, Bitmap bitmap, String name) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Decodes a picture that a picker hands back as a content Uri and closes its stream. Null when
	 * it cannot be opened or decoded.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteFileFromInternal(Context context, String name) {
		context.deleteFile(name);
	}

	/**
	 * Decodes a picture file sampled down by powers of two, then scaled so its longest side is at
	 * most 400 pixels. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeAndResizeFile(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= MAX_SIDE && bounds.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return bitmap == null ? null : createResize(bitmap, MAX_SIDE);
	}

	/**
	 * Scales the bitmap down, keeping its proportions, so its longest side is at most maxSide;
	 * a smaller bitmap is returned as it is.
	 */
	public static Bitmap createResize(Bitmap bitmap, int maxSide) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxSide && height <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / Math.max(width, height);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * The centre square of the bitmap, scaled to size x size pixels.
	 */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int size) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(cropSquare(bitmap), size, size, true);
	}

	/**
	 * Shows the centre square of the bitmap in the view; a null bitmap leaves the view as it is.
	 */
	public static void machSquareBitmapToImage(ImageView imageView, Bitmap bitmap) {
		if (imageView == null || bitmap == null) {
			return;
		}
		imageView.setImageBitmap(cropSquare(bitmap));
	}

	private static Bitmap cropSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (bitmap.getWidth() == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
