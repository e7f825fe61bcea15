/*
 * Sizes are dp turned into pixels. A white triangle and a white disc of photo size plus two ring
 * widths are drawn first. The photo, cut to a square of photo size, is then painted through a
 * shader as a smaller circle on top, which leaves a white band of ring width around it.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * The passenger's map marker: the photo in a white-ringed circle over a pointer whose tip marks
 * the spot. A new bitmap, so the photo may be recycled afterwards.
 */
public class PassengerMarkerManager {

	private static final float PHOTO_DP = 44;
	private static final float RING_DP = 3;
	private static final float POINTER_DP = 10;

	public static Bitmap getPassengerMarker(Context context, Bitmap photo) {
		float photoSize = MetricConverter.convertDpToPixel(PHOTO_DP, context);
		float ring = MetricConverter.convertDpToPixel(RING_DP, context);
		float pointer = MetricConverter.convertDpToPixel(POINTER_DP, context);
		int width = Math.round(photoSize + 2 * ring);
		// The pointer's length is added below the disc.
		int height = Math.round(width + pointer);
		Bitmap marker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(marker);
		float centre = width / 2f;

		Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
		white.setColor(Color.WHITE);
		Path tip = new Path();
		// The triangle's base lies inside the disc, which hides it, and the tip is at the bottom
		// edge. Example at density 1: width 50, height 60, base at y 44, tip at y 60.
		tip.moveTo(centre - pointer, width - 2 * ring);
		tip.lineTo(centre + pointer, width - 2 * ring);
		tip.lineTo(centre, height);
		tip.close();
		canvas.drawPath(tip, white);
		canvas.drawCircle(centre, centre, centre, white);

		Bitmap square = BitmapUtils.getSquareBitmap(photo, Math.round(photoSize));
		Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix shift = new android.graphics.Matrix();
		// Moves the square photo's corner to (ring, ring), so the circle of photo diameter at the
		// centre covers the photo exactly.
		shift.setTranslate(ring, ring);
		shader.setLocalMatrix(shift);
		photoPaint.setShader(shader);
		canvas.drawCircle(centre, centre, photoSize / 2f, photoPaint);
		return marker;
	}
}
