// Stand-in for Google Play services' Api (com.google.android.gms.common.api), which no registry serves here.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
