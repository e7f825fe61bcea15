// Stand-in for com.seppius.i18n.plurals.PluralResources, which no registry serves here: the plural
// rules it back-ported are in Android's own Resources.getQuantityString, so it hands on to that.
package com.seppius.i18n.plurals;

import android.content.res.Resources;

public class PluralResources {
	private final Resources resources;

	/** Declares the exceptions of the library, which looked up its rules by reflection. */
	public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
