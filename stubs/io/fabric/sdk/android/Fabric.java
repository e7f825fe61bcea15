// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves here: it keeps the
// kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
	private static Fabric singleton;

	private final List<Kit> kits;

	private Fabric(List<Kit> kits) {
		this.kits = kits;
	}

	/** The first call sets up Fabric with its kits; later calls give the same instance. */
	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric(Arrays.asList(kits));
			for (Kit kit : kits) {
				Log.i("Fabric", "initialized " + kit.getIdentifier() + " for " + context.getPackageName());
			}
		}
		return singleton;
	}
}
