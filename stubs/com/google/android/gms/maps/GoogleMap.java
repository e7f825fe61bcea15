// Stand-in for Google Play services maps' GoogleMap (com.google.android.gms.maps), which no registry serves here.
// No tiles are drawn: markers, polylines, camera, padding, UI settings and listeners are kept in
// memory; camera moves call the camera-change listener, the first layout of the map view calls the
// map-loaded callback, and taps on the view call the marker-click or map-click listener. Info
// windows from the adapter are shown as child views of the map view above their marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Overlays;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	private final FrameLayout view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Overlays overlays = new Overlays(new Overlays.InfoWindows() {
		@Override
		public void show(Marker marker) {
			showInfoWindow(marker);
		}

		@Override
		public void hide(Marker marker) {
			hideInfoWindow(marker);
		}
	});
	private final UiSettings uiSettings = new UiSettings();
	private final int[] padding = new int[4];
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private boolean myLocationEnabled;
	private boolean buildingsEnabled = true;
	private boolean loaded;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;

	GoogleMap(FrameLayout view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		return overlays.addMarker(options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return overlays.addPolyline(options);
	}

	/** Removes every marker and polyline. */
	public void clear() {
		overlays.clear();
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition next = update.apply(camera, density());
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		float tilt = Math.max(0f, Math.min(90f, next.tilt));
		camera = new CameraPosition(next.target != null ? next.target : camera.target, zoom, tilt, next.bearing);
		placeInfoWindow();
		cameraChanged();
	}

	/** Moves at once (nothing is drawn to animate) and then reports the move as finished. */
	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), padding, density());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Moves the camera target to the centre of the area the padding leaves free. */
	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
		placeInfoWindow();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** While the my-location layer is on, the newest fix Android's LocationManager knows; otherwise null. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}

	public void setBuildingsEnabled(boolean enabled) {
		buildingsEnabled = enabled;
	}

	/** Called once, when the map view has first been laid out (at once if that has happened). */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded) {
			postMapLoaded();
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// ---- called by the map view ----

	void onLaidOut() {
		placeInfoWindow();
		if (!loaded) {
			loaded = true;
			postMapLoaded();
		}
	}

	/** A tap: the top visible marker under it is clicked, else the map at that point. */
	void onTap(float x, float y) {
		Projection projection = getProjection();
		float reach = 24 * density();
		List<Marker> markers = overlays.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point p = projection.toScreenLocation(marker.getPosition());
			// The marker image stands above its anchor point.
			if (marker.isVisible() && Math.abs(p.x - x) <= reach && y <= p.y + reach / 2 && y >= p.y - 2 * reach) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
					moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
				}
				return;
			}
		}
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
		}
	}

	/** A drag by dx, dy pixels moves the map with the finger when scroll gestures are on. */
	void onDrag(float dx, float dy) {
		if (!uiSettings.scrollGesturesEnabled) {
			return;
		}
		float centerX = (padding[0] + view.getWidth() - padding[2]) / 2f;
		float centerY = (padding[1] + view.getHeight() - padding[3]) / 2f;
		LatLng target = getProjection().fromScreenLocation(new Point(Math.round(centerX - dx), Math.round(centerY - dy)));
		moveCamera(CameraUpdateFactory.newLatLng(target));
	}

	// ---- info windows ----

	private void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			if (marker.getTitle() == null) {
				return;
			}
			TextView text = new TextView(view.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		if (infoWindowView != null && infoWindowView != window) {
			view.removeView(infoWindowView);
		}
		if (window.getParent() != view) {
			if (window.getParent() instanceof ViewGroup) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		infoWindowMarker = marker;
		infoWindowView = window;
		placeInfoWindow();
	}

	private void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			view.removeView(infoWindowView);
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	private void placeInfoWindow() {
		if (infoWindowView == null) {
			return;
		}
		Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
		infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) infoWindowView.getLayoutParams();
		int left = p.x - infoWindowView.getMeasuredWidth() / 2;
		int top = p.y - infoWindowView.getMeasuredHeight() - Math.round(40 * density());
		// Only a real move asks for a new layout, so placing it from onLayout does not loop.
		if (params.leftMargin != left || params.topMargin != top) {
			params.leftMargin = left;
			params.topMargin = top;
			infoWindowView.setLayoutParams(params);
		}
	}

	// ---- callbacks ----

	/** Each move is reported once, after it, with the camera it gave. */
	private void cameraChanged() {
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(moved);
				}
			}
		});
	}

	private void postMapLoaded() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapLoadedCallback callback = mapLoadedCallback;
				mapLoadedCallback = null;
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
		});
	}

	private float density() {
		return view.getResources().getDisplayMetrics().density;
	}

	@Override
	public String toString() {
		return "GoogleMap{camera=" + camera + ", padding=" + padding[0] + "," + padding[1] + "," + padding[2] + ","
				+ padding[3] + ", myLocation=" + myLocationEnabled + ", buildings=" + buildingsEnabled + ", " + uiSettings
				+ ", markers=" + overlays.getMarkers() + ", polylines=" + overlays.getPolylines() + "}";
	}
}
