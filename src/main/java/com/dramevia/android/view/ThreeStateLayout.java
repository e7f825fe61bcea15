/*
 * A RelativeLayout that adds three custom drawable states, up, down and normal, so selector
 * backgrounds can change with the state set through setState.
 */
package com.dramevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taxionfly.android.R;

public class ThreeStateLayout extends RelativeLayout {

    private static final int[] UP_STATE_SET = {R.attr.state_up};
    private static final int[] DOWN_STATE_SET = {R.attr.state_down};
    private static final int[] NORMAL_STATE_SET = {R.attr.state_normal};

    private boolean isDownState;
    private boolean isUpState;
    private boolean isNormalState;

    public ThreeStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Three extra slots are reserved so mergeDrawableStates has room even when all three flags
        // are true at once.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (isUpState) {
            mergeDrawableStates(drawableState, UP_STATE_SET);
        }
        if (isDownState) {
            mergeDrawableStates(drawableState, DOWN_STATE_SET);
        }

        if (isNormalState) {
            mergeDrawableStates(drawableState, NORMAL_STATE_SET);
        }
        
        return drawableState;
    }

    public void setState(boolean isDownState, boolean isUpState, boolean isNormalState) {
        this.isDownState = isDownState;
        this.isUpState = isUpState;
        this.isNormalState = isNormalState;
        onCreateDrawableState(0);
        // Asks the view to rebuild its drawable state, which runs onCreateDrawableState with the
        // new flags and updates the background.
        refreshDrawableState();
    }
}
