/*
 * Holds a grid cell's ImageView in the cell's tag so ImageAdapter looks it up only once per cell.
 */
package com.renrilin.sync.util.fragments.impl;

import android.widget.ImageView;

final class ImageViewHolder {
	
	ImageView image;

	ImageViewHolder(FeedbackFragment feedbackFragment) {
	}
}
