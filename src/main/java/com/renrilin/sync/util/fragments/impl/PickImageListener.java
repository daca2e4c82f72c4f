/*
 * Starts the gallery pick for FeedbackFragment. It refuses once three images are attached.
 * Otherwise it names the target file after the current time in milliseconds under feedbackDir,
 * creates the directory when needed, and launches ACTION_PICK with request code 2, which
 * onActivityResult handles.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.utils.SyncToggle;

import java.io.File;
import java.util.Locale;

final class PickImageListener implements View.OnClickListener {

	private FeedbackFragment fragment;

	PickImageListener(FeedbackFragment feedbackFragment) {
		fragment = feedbackFragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.imagePaths.size() == 3) {
			// The limit 3 is formatted into the tip string with Locale.CHINA.
			SyncToggle.showToast(String.format(Locale.CHINA, fragment.getString(R.string.feedback_img_tip), 3));
			return;
		}
		fragment.imageName = System.currentTimeMillis() + ".jpg";
		fragment.imageFile = new File(FeedbackFragment.feedbackDir, fragment.imageName);
		if (!fragment.imageFile.getParentFile().exists()) {
			fragment.imageFile.getParentFile().mkdirs();
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		fragment.startActivityForResult(intent, 2);
	}
}
