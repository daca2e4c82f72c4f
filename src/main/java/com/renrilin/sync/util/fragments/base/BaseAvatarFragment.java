/*
 * Base fragment for changing an avatar. showPhotoPickerDialog fixes the cache file and opens a
 * source dialog. onActivityResult then chains the results: a camera shot (request 1) or a gallery
 * pick (request 2) goes to a 128 by 128 crop (request 3), and the cropped file is uploaded with
 * UploadPhotoRequest to the subclass's getRequestCallback. photoCacheFile is the state every step
 * shares, so the dialog must run before any of these results arrive.
 */
package com.renrilin.sync.util.fragments.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextWatcher;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.UploadPhotoRequest;
import com.renrilin.sync.util.utils.ImageUtils;
import com.renrilin.sync.util.utils.SmsUtils;

import java.io.File;

public abstract class BaseAvatarFragment extends BaseFragment implements TextWatcher {
	public static final String headImgDir = com.renrilin.sync.util.SyncApp.syncRootPath + "headImg/";
	/**
	 * Set by showPhotoPickerDialog; the camera, crop and upload steps all read or write this one
	 * file.
	 */
	public File photoCacheFile;

	protected abstract ResultListener getRequestCallback();

	@Override
	public final void onDestroy() {
		SmsUtils.stopWaiting(getFragmentActivity());
		super.onDestroy();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		getFragmentActivity();
		// Cancelled or failed results are ignored, leaving the flow where it stopped.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 拍照
				Uri uri = Uri.fromFile(photoCacheFile);
				cropImageUri(uri, 128, 128, 3);
				break;
			case 2:// 照片选择相册
				uri = data.getData();
				// Gallery picks are cropped by ImageUtils into photoCacheFile with request code 3,
				// so they reach the same upload branch as camera shots.
				ImageUtils.startCrop(this, uri, photoCacheFile, 3, 128);
				break;
			case 3:// 裁剪完成
				// The upload runs only when the crop returned an intent; the image itself is read
				// from photoCacheFile, not from data.
				if (data != null) {
					showLoading();

					UploadPhotoRequest request = new UploadPhotoRequest(photoCacheFile, getRequestCallback());
					request.execute();
				}
				break;
			}
		}
	}

	private void cropImageUri(Uri inputUri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The output overwrites the input file, so the cropped image replaces the camera shot in
		// photoCacheFile; return-data false keeps the bitmap out of the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	protected final void showPhotoPickerDialog() {
		photoCacheFile = new File(headImgDir, "photo_cache.jpg");
		String[] items = { getStringIfAdded(R.string.select_picture), getStringIfAdded(R.string.take_picture) };
		new AlertDialog.Builder(getFragmentActivity()).setTitle(getStringIfAdded(R.string.setHeadImg)).setItems(items, new PhotoSourceClickListener(this))
				.setNegativeButton(getStringIfAdded(R.string.cancel), new DismissDialogListener(this)).show();
	}

	protected final String getStringIfAdded(int resId) {
		// Returns an empty string while detached, since getString needs an attached host.
		return isAdded() ? getString(resId) : "";
	}
}
