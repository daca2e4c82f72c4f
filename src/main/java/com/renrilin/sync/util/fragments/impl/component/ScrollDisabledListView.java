package com.renrilin.sync.util.fragments.impl.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is measured at the full height of all its items, so it
 * does not scroll by itself
 */
public class ScrollDisabledListView extends ListView {
	public ScrollDisabledListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30-bit size of a MeasureSpec; AT_MOST with it lets
		// the list report the summed height of all items instead of a scrolling window.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
