/*
 * Inflates the information screen, routes the four entries' clicks to one listener and starts the
 * matching activity; only the FAQ screen gets a title extra.
 */
package com.dramevia.android.activity.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramevia.android.activity.GeneralActivity;
import com.dramevia.android.activity.LegalActivity;
import com.dramevia.android.activity.PaymentActivity;
import com.dramevia.android.activity.information.faq.FaqActivity;
import com.dramevia.android.fragment.BaseFragment;
import com.taxionfly.android.R;

/**
 * The information hub: FAQ, general information, legal information and tariffs, each opening its
 * own screen.
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here; the fragment manager adds the returned view to the
		// container.
		View v = inflater.inflate(R.layout.fragment_information, container, false);
		v.findViewById(R.id.info_faq).setOnClickListener(this);
		v.findViewById(R.id.info_general).setOnClickListener(this);
		v.findViewById(R.id.info_legal).setOnClickListener(this);
		v.findViewById(R.id.info_payment).setOnClickListener(this);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set on every start, so it comes back when the user returns from a screen
		// opened here.
		setActionBarTitle(R.string.information);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.info_faq:
				intent = new Intent(getActivity(), FaqActivity.class);
				// FaqActivity takes its title from this extra and hands each group's title on.
				intent.putExtra("actionbartitle", getString(R.string.faq));
				break;
			case R.id.info_general:
				intent = new Intent(getActivity(), GeneralActivity.class);
				break;
			case R.id.info_legal:
				intent = new Intent(getActivity(), LegalActivity.class);
				break;
			// Only four views get this listener, so the payment entry is the one that reaches the
			// default branch.
			default:
				intent = new Intent(getActivity(), PaymentActivity.class);
				break;
		}
		// This screen is not finished, so going back from the opened activity returns here.
		startActivity(intent);
	}
}
