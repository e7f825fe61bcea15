/*
 * Turns dp into pixels with the context's display metrics, and opens or closes a view by animating
 * its layout height. Each step of expand or collapse changes the height and asks for a new layout.
 * Both runs last one millisecond per dp of height, taken from duration.
 */
package com.dramevia.android.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Density-independent pixels to pixels, and views that open and close by animating their height.
 */
public class MetricConverter {

	private static final int ANIMATION_DP_PER_MS = 1;

	public static float convertDpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Shows the view, growing it from no height to the height its content needs.
	 */
	public static void expand(final View view) {
		// Measures at the parent's exact width with no height limit, so targetHeight is the full
		// content height; a parent not yet laid out gives width 0.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame sets WRAP_CONTENT, not the fixed target, so the opened view still
				// resizes with its content.
				view.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration(view, targetHeight));
		view.startAnimation(animation);
	}

	/**
	 * Shrinks the view to no height, then hides it.
	 */
	public static void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At the end the view is hidden instead of being given zero height.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration(view, initialHeight));
		view.startAnimation(animation);
	}

	private static long duration(View view, int heightPx) {
		// Example: 300 px at density 2 is 150 dp, so 150 ms.
		return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density) / ANIMATION_DP_PER_MS;
	}
}
