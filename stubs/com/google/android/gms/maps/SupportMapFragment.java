// Stand-in for Google Play services maps' SupportMapFragment (com.google.android.gms.maps), which no registry serves here.
// A support-v4 Fragment whose view is a plain frame (no tiles) and whose getMap() gives the
// in-memory GoogleMap of that view; taps and drags on the frame reach the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapFrame frame = new MapFrame(inflater.getContext());
		map = new GoogleMap(frame);
		frame.map = map;
		return frame;
	}

	/** Null until the fragment's view has been created. */
	public GoogleMap getMap() {
		return map;
	}

	private static final class MapFrame extends FrameLayout {
		private final int touchSlop;
		private GoogleMap map;
		private float downX;
		private float downY;

		MapFrame(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			setClickable(true);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			map.onLaidOut();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
					performClick();
					map.onTap(event.getX(), event.getY());
				} else {
					map.onDrag(dx, dy);
				}
				break;
			default:
				break;
			}
			return true;
		}
	}
}
