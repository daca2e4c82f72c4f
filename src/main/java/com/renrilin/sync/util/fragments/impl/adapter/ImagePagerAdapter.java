package com.renrilin.sync.util.fragments.impl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrilin.sync.util.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image file path, each shown in an ImageView.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Paths added after the adapter is attached to a pager need notifyDataSetChanged.
	 * ScreenshotFragment fills the list before setAdapter, so it does not.
	 */
	public final List<String> paths = new ArrayList<String>();

	public ImagePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageUtils.displayImage(image, paths.get(position));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page key is the view itself (see isViewFromObject), so the object can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
