package com.renrilin.sync.util.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.pojo.User;

import java.io.File;

/**
 * Image files, the user's photo and the crop screen.
 */
public final class ImageUtils {

	/** The decoded file, or null when it is missing or not an image. */
	public static Bitmap loadBitmap(String path) {
		// decodeFile returns null for a missing file or undecodable data. The image is decoded at
		// full size.
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadPhoto(String path) {
		return loadBitmap(path);
	}

	public static void displayImage(ImageView view, String path) {
		Bitmap bitmap = loadBitmap(path);
		// When decoding fails, the view keeps what it was already showing.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	public static void displayImage(ImageView view, File file) {
		displayImage(view, file.getPath());
	}

	public static void showPhoto(ImageView view, File file) {
		displayImage(view, file);
	}

	/** Loads the current user's photo from its address in the background; nothing without one. */
	public static void displayUserPhoto(ImageView view) {
		User user = SyncApp.getInstance().getAccount();
		// An empty photo address counts as no photo.
		if (user != null && user.getPhoto() != null && !user.getPhoto().equals("")) {
			SyncApp.getInstance().imageLoader.display(view, user.getPhoto());
		}
	}

	public static void showUserPhoto(ImageView view) {
		displayUserPhoto(view);
	}

	/** Crops src to a size x size square written to out; the result comes back under requestCode. */
	public static void startCrop(Fragment fragment, Uri src, File out, int requestCode, int size) {
		// If no installed app handles this action, startActivityForResult throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with equal output sides gives the size x size square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		// The result goes to the out file instead of coming back in the intent (return-data is
		// false), so no bitmap travels through the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		fragment.startActivityForResult(intent, requestCode);
	}
}
