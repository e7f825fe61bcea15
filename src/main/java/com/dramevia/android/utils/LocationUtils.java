package com.dramevia.android.utils;

import android.location.Location;
import android.text.TextUtils;

import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeoTrace;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeocodeLocation;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.ReverseGeocodeItem;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.Minivenue;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.Place;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CoordinatesWithDirection;
import com.dramevia.android.rest.entity.PlacesResponse;
import com.dramevia.android.rest.entity.PrefAddress;
import com.google.android.gms.maps.model.LatLng;

/**
 * Conversions between the app's coordinates, Android locations and map points, distances between
 * them, and address items built from place answers.
 */
public class LocationUtils {

	/**
	 * A coordinate of 404 (PrefUtils.NAN) marks a point that was never set.
	 */
	private static final double NONE = PrefUtils.NAN;

	public static LatLng locToLatLng(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public static LatLng coordinatesToLatLng(Coordinates coordinates) {
		return new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
	}

	public static LatLng coordinatesWithDirectionToLatLng(CoordinatesWithDirection coordinates) {
		return new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
	}

	/**
	 * A location at the point, heading in its direction.
	 */
	public static Location coordinatesToLocation(CoordinatesWithDirection coordinates) {
		Location location = new Location("");
		location.setLatitude(coordinates.getLatitude());
		location.setLongitude(coordinates.getLongitude());
		location.setBearing((float) coordinates.getDirection());
		return location;
	}

	/**
	 * False for no coordinates or a point left unset (404).
	 */
	public static boolean isCoordinateValid(Coordinates coordinates) {
		return coordinates != null && coordinates.getLatitude() != NONE && coordinates.getLongitude() != NONE;
	}

	/**
	 * Metres between two traces; -1 when either is missing.
	 */
	public static float getDistanceBetween(GeoTrace from, GeoTrace to) {
		if (from == null || to == null) {
			return -1;
		}
		return distance(from.getTraceLat(), from.getTraceLon(), to.getTraceLat(), to.getTraceLon());
	}

	public static float getDistanceBetween(LatLng from, LatLng to) {
		return distance(from.latitude, from.longitude, to.latitude, to.longitude);
	}

	public static float getDistanceBetween(Location from, Location to) {
		return from.distanceTo(to);
	}

	public static double getTimeIntervalInSeconds(Location from, Location to) {
		return (to.getTime() - from.getTime()) / 1000.0;
	}

	/**
	 * "latitude,longitude", as Foursquare's ll parameter takes it.
	 */
	public static String latLngToString(LatLng latLng) {
		return latLng.latitude + "," + latLng.longitude;
	}

	/**
	 * The text an order carries for an address: its full address, else its name; empty for none.
	 */
	public static String createTextAddress(PrefAddress address) {
		if (address == null) {
			return "";
		}
		return !TextUtils.isEmpty(address.getAddress()) ? address.getAddress()
				: (address.getName() == null ? "" : address.getName());
	}

	/**
	 * The address a picked autocomplete suggestion stands for: named by its first term, with the
	 * full address and point of the place details.
	 */
	public static PrefAddress createAddressItem(PlacesResponse response, Place place) {
		ReverseGeocodeItem result = response.getReverseGeocodeList();
		GeocodeLocation location = result.getGeometry().getLocation();
		String name = AddressBookFormatter.getName(place.getTerms());
		String address = TextUtils.isEmpty(result.getFormattedAddress()) ? place.getDescription() : result.getFormattedAddress();
		return new PrefAddress(new Coordinates(location.getLat(), location.getLng()), address, name, null);
	}

	/**
	 * The address-book entry for an autocomplete suggestion: its point, and its full text ("name,
	 * address line") as the address, which is what the search rows compare a saved entry with.
	 */
	public static PrefAddress createSaveAddressItem(PlacesResponse response, Place place) {
		GeocodeLocation location = response.getReverseGeocodeList().getGeometry().getLocation();
		return new PrefAddress(new Coordinates(location.getLat(), location.getLng()), place.getDescription(),
				AddressBookFormatter.getName(place.getTerms()), null);
	}

	/**
	 * The address-book entry for a Foursquare venue: its name, street address and point.
	 */
	public static PrefAddress createSaveAddressItem(Minivenue venue) {
		String address = TextUtils.isEmpty(venue.getLocation().getAddress()) ? venue.getName() : venue.getLocation().getAddress();
		return new PrefAddress(new Coordinates(venue.getLocation().getLat(), venue.getLocation().getLng()),
				address, venue.getName(), null);
	}

	private static float distance(double fromLat, double fromLng, double toLat, double toLng) {
		float[] results = new float[1];
		Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
		return results[0];
	}
}
