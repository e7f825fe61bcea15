/*
 * Base for full-screen, untitled dialogs with a transparent background, whose layout each subclass
 * supplies through getDialogLayout. onCreateView configures the dialog's window in a fixed order
 * and then defers to the superclass, and the dialog dismisses itself whenever the fragment pauses.
 */
package com.dramevia.android.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public abstract class BaseDialog extends DialogFragment {

	public static final String TAG = "Dialog";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before setWindowContentView, because Android rejects requestFeature once
		// content has been added to the window.
		setWindowNoTitle();
		setWindowFlags();
		setWindowContentView();
		setWindowBackground();
		
		setCancelable(true);
		
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setWindowBackground() {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setWindowContentView() {
		getDialog().setContentView(getDialogLayout());	
	}

	private void setWindowFlags() {
		getDialog().getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);	
	}

	private void setWindowNoTitle() {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	public void onPause() {
		// Dismissed on every pause, so the dialog does not reappear when the host returns to the
		// foreground.
		dismiss();
		super.onPause();	
	}
	
	protected abstract int getDialogLayout();

	public void show(FragmentManager fragmentManager) {
		// The concrete subclass's fully qualified name serves as the fragment tag.
		show(fragmentManager, this.getClass().getName());
	}
}
