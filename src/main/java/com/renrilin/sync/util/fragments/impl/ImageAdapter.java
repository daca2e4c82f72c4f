/*
 * Grid adapter over FeedbackFragment.imagePaths. It reads the live list, so notifyDataSetChanged
 * after an add is enough to show the new image.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.utils.ImageUtils;

final class ImageAdapter extends BaseAdapter {

	private FeedbackFragment fragment;

	/**
	 * Reused on every getView call; only the holder of the cell being bound is meaningful.
	 */
	private ImageViewHolder holder;

	ImageAdapter(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public final int getCount() {
		return fragment.imagePaths.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.imagePaths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated with the fragment's inflater and tagged with its holder, while a
		// recycled cell takes its holder from the tag, so findViewById runs once per cell.
		if (convertView == null) {
			holder = new ImageViewHolder(fragment);
			convertView = fragment.inflater.inflate(R.layout.feedback_img_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.feedback_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		ImageUtils.displayImage(holder.image, (String) fragment.imagePaths.get(position));
		return convertView;
	}
}
