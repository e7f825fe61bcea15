// Stand-in for Google Play services maps' CameraUpdate (com.google.android.gms.maps), which no registry serves here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this update, from the current one; density turns dp tiles into pixels. */
	abstract CameraPosition apply(CameraPosition current, float density);
}
