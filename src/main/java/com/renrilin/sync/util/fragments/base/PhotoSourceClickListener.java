package com.renrilin.sync.util.fragments.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Item 0 picks a picture from the gallery (request 2), item 1 takes one with the camera into
 * photoCacheFile (request 1); BaseAvatarFragment.onActivityResult handles both.
 */
final class PhotoSourceClickListener implements DialogInterface.OnClickListener {

	private BaseAvatarFragment fragment;

	PhotoSourceClickListener(BaseAvatarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The folder is created first so the camera has somewhere to write photoCacheFile.
		fragment.photoCacheFile.getParentFile().mkdirs();
		// Any item other than 0 opens the camera.
		if (which == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			fragment.startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the picture into the file instead of returning
			// it in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.photoCacheFile));
			fragment.startActivityForResult(intent, 1);
		}
	}

}
