/*
 * RadioGroup that flattens FrameLayout wrappers, so radio buttons wrapped in frames in a layout
 * still become direct children. RadioGroup only links the checked state of its direct RadioButton
 * children, which is what this flattening makes possible.
 */
package com.dramevia.android.activity.trip.passenger.map.stage.order.part.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class HierarchyRadioGroup extends RadioGroup {
    public HierarchyRadioGroup(Context context) {
        super(context);
    }

    public HierarchyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        findRadioButton(child, index, params);
    }

    private void findRadioButton(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) child;
            // Always takes child 0, because each removal shifts the rest down. The loop ends when
            // the frame is empty, and the frame itself is never added.
            for (int iterator = 0; frame.getChildCount() > 0; iterator++) {
                View inner = frame.getChildAt(0);
                frame.removeView(inner);
                // Nested frames are flattened recursively. For a frame holding two buttons added
                // at index 0, the first button goes to index 0 and the second to index 1.
                findRadioButton(inner, index + iterator, params);
            }
        } else {
            super.addView(child, index, params);
        }
    }
}
