/*
 * Fragment showing one slide of an app tour, chosen by the integer argument "pos". onCreateView
 * inflates the tour layout, looks up its image and text views, then fills them from drawable and
 * string resources for slides 0 to 2.
 */
package com.dramevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taxionfly.android.R;

public class AppTourFragment extends Fragment{
	private ImageView mTourImage;
	private TextView mTitleText;
	private TextView mMainText;
	private TextView mSubText;
	private ImageView mInfoIc;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_tour_content, container, false);
        mTourImage = (ImageView) v.findViewById(R.id.image);
        mInfoIc = (ImageView) v.findViewById(R.id.ic_info);
        mTitleText = (TextView) v.findViewById(R.id.title);
        mMainText = (TextView) v.findViewById(R.id.main_txt);
        mSubText = (TextView) v.findViewById(R.id.sub_txt);
        // getArguments must be non-null; a Bundle without "pos" yields 0 and so shows the first
        // slide. Values outside 0..2 match no case and leave every view as the layout defines it.
        final int position = getArguments().getInt("pos");
        switch(position) {
        case 0 :	
        	mTourImage.setImageResource(R.drawable.tour1);
        	mInfoIc.setImageResource(R.drawable.ic_map);
        	// Slide 0 joins its title and main strings into the title view, separated by a
        	// newline, and hides the main view.
        	mTitleText.setText(getResources().getString(R.string.app_tour_slide1_title) + "\n" +getResources().getString(R.string.app_tour_slide1_main));
        	mMainText.setVisibility(View.GONE);
        	mSubText.setText(getResources().getString(R.string.app_tour_slide1_sub));
        	break;
        case 1 :	
         	mTourImage.setImageResource(R.drawable.tour2);
         	mInfoIc.setImageResource(R.drawable.ic_time);
         	mTitleText.setText(getResources().getString(R.string.app_tour_slide2_title));
        	mMainText.setVisibility(View.GONE);
        	// Slide 1 instead moves its main string into the sub view, giving main, newline, sub,
        	// and again hides the main view.
        	mSubText.setText(getResources().getString(R.string.app_tour_slide2_main) + "\n" + getResources().getString(R.string.app_tour_slide2_sub));
        	break;
        case 2 :	
          	mTourImage.setImageResource(R.drawable.tour3);
          	mInfoIc.setImageResource(R.drawable.ic_place);
          	mTitleText.setText(getResources().getString(R.string.app_tour_slide3_title));
        	// Only slide 2 fills all three text views separately.
        	mMainText.setText(getResources().getString(R.string.app_tour_slide3_main));
        	mSubText.setText(getResources().getString(R.string.app_tour_slide3_sub));
        	break;
        }
        return v;
    }
}
