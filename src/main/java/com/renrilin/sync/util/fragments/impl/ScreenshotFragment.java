package com.renrilin.sync.util.fragments.impl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen pages of the images picked for a feedback, opened at the tapped one.
 */
public class ScreenshotFragment extends BaseFragment {
	private ArrayList<String> paths;
	private int position;

	/**
	 * The list is stored with putStringArrayList, so it must hold only Strings.
	 */
	public static void start(Activity activity, ArrayList paths, int position) {
		Bundle args = new Bundle();
		args.putStringArrayList("paths", paths);
		args.putInt("position", position);
		MyFragmentActivity.startWithArgs(activity, ScreenshotFragment.class, args);
	}

	@Override
	protected void onArgumentsReceived(Bundle bundle) {
		paths = bundle.getStringArrayList("paths");
		// A missing "position" reads as 0, the first image.
		position = bundle.getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(getFragmentActivity());
		pager.setBackgroundColor(Color.BLACK);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getFragmentActivity());
		// Without paths the pager stays empty and shows only the black background.
		if (paths != null) {
			adapter.paths.addAll(paths);
		}
		pager.setAdapter(adapter);
		// This must come after setAdapter: the pager ignores setCurrentItem while it has no
		// adapter or no pages, and it clamps an index outside the list.
		pager.setCurrentItem(position);
		return pager;
	}
}
