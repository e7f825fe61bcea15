// Stand-in for Google Play services maps' BitmapDescriptor (com.google.android.gms.maps.model), which no registry serves here.
// It names the marker image: a drawable resource id or a bitmap. No map is drawn, so the image is only kept.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : "resource 0x" + Integer.toHexString(resourceId);
	}
}
