/*
 * Keeps the tour's three page indicators in step with the ViewPager: the selected page's dot shows
 * the circle drawable and the previously selected one goes back to the ring drawable. The
 * constructor reads the indicator views from the activity, so the layout must already be set, and
 * it marks the first dot as current.
 */
package com.dramevia.android.activity.main.prelogin.callback;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dramevia.android.activity.main.prelogin.AppTourActivity;
import com.taxionfly.android.R;

import java.util.ArrayList;
import java.util.List;

public class AppTourChangeListener implements ViewPager.OnPageChangeListener {

    private AppTourActivity activity;
    private List<ImageView> imageList;
    private ImageView currentSlide;

    public AppTourChangeListener(AppTourActivity activity) {
        this.activity = activity;
        imageList = new ArrayList<>(3);
        imageList.add((ImageView) activity.findViewById(R.id.indicator0));
        imageList.add((ImageView) activity.findViewById(R.id.indicator1));
        imageList.add((ImageView) activity.findViewById(R.id.indicator2));
        currentSlide = imageList.get(0);
        startRotation(currentSlide);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ImageView pre = currentSlide;
        // position indexes the three-element list, so it must be 0 to 2, or get throws
        // IndexOutOfBoundsException.
        currentSlide = imageList.get(position);
        // The previous dot is cleared before the new one is set, so reselecting the same page
        // still ends with a circle.
        stopRotation(pre);
        startRotation(currentSlide);
    }

    private void startRotation(ImageView image) {
        image.setImageResource(R.drawable.circle);
    }

    private void stopRotation(ImageView image) {
        image.setImageResource(R.drawable.ring);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
