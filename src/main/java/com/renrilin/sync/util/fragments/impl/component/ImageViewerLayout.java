/*
 * Full-screen image browser: a ViewPager on a light gray background fills the layout, and a
 * LinearLayout for indicators sits along the bottom, centered horizontally, added second so it
 * draws over the pager. Pages come from ImagePagerAdapter, and page changes go to an
 * ImageViewerPageListener that holds this layout. Interaction time is kept in lastInteraction,
 * which scheduleCheck stamps and hands to a task run 3 seconds later.
 */
package com.renrilin.sync.util.fragments.impl.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.fragments.impl.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * Image browsers
 */
public class ImageViewerLayout extends RelativeLayout {
	/**
	 * Static and shared by all instances, so each constructor overwrites its right margin for
	 * every viewer at once.
	 */
	private static final LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	Handler handler;

	long lastInteraction;

	ViewPager pager;
	LinearLayout indicatorContainer;

	private ImagePagerAdapter pageAdapter;

	/**
	 * Constructs a image viewer.
	 * 
	 * @param con
	 * @param attrs
	 */
	public ImageViewerLayout(Context con, AttributeSet attrs) {
		super(con, attrs);

		// Sets that shared margin to the value SyncApp.getWidthPx(8) returns.
		indicatorParams.rightMargin = SyncApp.getWidthPx(8);

		handler = new Handler();
		pager = new ViewPager(con);
		pager.setOnPageChangeListener(pageListener);
		pageAdapter = new ImagePagerAdapter(con);
		pager.setAdapter(pageAdapter);
		pager.setBackgroundColor(0xffeeeeee);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(pagerParams);
		addView(pager);

		indicatorContainer = new LinearLayout(con);
		RelativeLayout.LayoutParams indicatorContainerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		indicatorContainer.setLayoutParams(indicatorContainerParams);
		indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		indicatorContainer.setPadding(0, 0, 0, SyncApp.getHeightPx(13));
		addView(indicatorContainer);
		// The viewer starts hidden.
		setVisibility(View.GONE);
	}

	/**
	 * Field initializers run right after the super constructor returns, so this listener already
	 * exists when the constructor gives it to the pager.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ImageViewerPageListener(this);

	static View getCurrentView(ImageViewerLayout layout) {
		return null;
	}

	static ArrayList getViewList(ImageViewerLayout layout) {
		return null;
	}

	/**
	 * Records the interaction time and posts a check that runs 3 seconds
	 * later with that time.
	 */
	static void scheduleCheck(ImageViewerLayout layout) {
		layout.lastInteraction = System.currentTimeMillis();
		if (layout.handler != null) {
			DelayedCheckTask task = new DelayedCheckTask(layout);
			// The task keeps its own copy of the stamp, so a later scheduleCheck or
			// updateLastInteraction changes lastInteraction but not this task's startTime.
			task.startTime = layout.lastInteraction;
			layout.handler.postDelayed(task, 3000L);
		}
	}

	static void updateLastInteraction(ImageViewerLayout layout) {
		layout.lastInteraction = System.currentTimeMillis();
	}
}
