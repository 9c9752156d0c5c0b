/*
 * Shows one tutorial page: a title, subtitle and screenshot passed as resource ids through
 * newInstance, plus a close button that ends the hosting activity and clears the display-tutorial
 * setting. onCreate turns the ids into strings once, preferring values found in the saved state.
 * onCreateView copies them into the inflated layout. onSaveInstanceState writes them back under
 * the CURRENT_* keys, so a recreated fragment restores the same page.
 */
package com.zalvezo.aidoo.UI.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;

public class TutorialViewPagerFragment extends Fragment {
	
	/**
	 * Holds resolved text rather than resource ids, so the saved state carries the strings
	 * themselves.
	 */
	private String title= "";
	private String subTitle = "";
	
	private int idScreenshoot = -1;
	
	private static final String CURRENT_TITLE = "CURRENT_TITLE";
	private static final String CURRENT_SUBTITLE = "CURRENT_SUBTITLE";
	private static final String CURRENT_SCREENSHOT = "CURRENT_SCREENSHOT";
		
	/**
	 * The ids travel in the arguments Bundle rather than constructor parameters because the
	 * framework rebuilds fragments with the no-argument constructor and hands the same arguments
	 * back after recreation.
	 */
	public static TutorialViewPagerFragment newInstance(int idTitle, int idSubTitle, int idScreenshot) {

		TutorialViewPagerFragment fragment = new TutorialViewPagerFragment();

		Bundle args = new Bundle();
		args.putInt("idTitle", idTitle);
		args.putInt("idSubTitle", idSubTitle);
		args.putInt("idScreenshot", idScreenshot);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		title = (getString(getArguments() != null ? getArguments().getInt("idTitle") : -1));
		// A saved value overrides the one derived from the arguments, so after a configuration
		// change the page keeps the text it last saved.
		if(savedInstanceState != null && savedInstanceState.containsKey(CURRENT_TITLE)) {
			title = savedInstanceState.getString(CURRENT_TITLE);
		}
		
		subTitle = getString((getArguments() != null ? getArguments().getInt("idSubTitle") : -1));
		if(savedInstanceState != null && savedInstanceState.containsKey(CURRENT_SUBTITLE)) {
			subTitle = savedInstanceState.getString(CURRENT_SUBTITLE);
		}
		
		idScreenshoot = (getArguments() != null ? getArguments().getInt("idScreenshot") : -1);
		if(savedInstanceState != null && savedInstanceState.containsKey(CURRENT_SCREENSHOT)) {
			idScreenshoot = savedInstanceState.getInt(CURRENT_SCREENSHOT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = (View)inflater.inflate(R.layout.fragment_tutorial, container, false);
				
		TextView tvTitle = (TextView)v.findViewById(R.id.tutorialTitle);
		tvTitle.setText(title);
		
		TextView tvSubTitle =(TextView)v.findViewById(R.id.tutorialSubTitle);
		tvSubTitle.setText(subTitle);
		
		ImageView ivScreenshot =(ImageView)v.findViewById(R.id.tutorialScreenshot);
		ivScreenshot.setImageResource(idScreenshoot);
		
		ImageButton ibCloseButton = (ImageButton)v.findViewById(R.id.tutorialCloseButton);
		// Finishing the activity closes the whole tutorial, not just this page, and
		// ConfigManager.setDisplayTutorial then stores false.
		ibCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				//Save tutorial has been displayed
				ConfigManager.setDisplayTutorial(getActivity(), false);
			}
		});

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CURRENT_TITLE, title);
		outState.putString(CURRENT_SUBTITLE, subTitle);
		outState.putInt(CURRENT_SCREENSHOT, idScreenshoot);
		
	}
}
