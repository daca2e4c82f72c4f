/*
 * When a grid image is tapped, opens ScreenshotFragment with the whole imagePaths list, starting
 * at the tapped position.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;
import android.widget.AdapterView;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {

	private FeedbackFragment fragment;
	
	ImageItemClickListener(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScreenshotFragment.start(fragment.getActivity(), fragment.imagePaths, position);
	}

}
