// Stand-in for Google Play services maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), which no registry serves here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		// The SDK keeps its own copy, so a caller recycling its bitmap does not affect the marker.
		return new BitmapDescriptor(0, image.copy(image.getConfig(), false));
	}
}
