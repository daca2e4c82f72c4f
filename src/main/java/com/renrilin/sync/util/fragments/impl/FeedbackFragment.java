/*
 * Screen for sending feedback text with at most three attached images. PickImageListener reserves
 * a timestamped file under feedbackDir and opens the gallery with request code 2. onActivityResult
 * then shrinks the chosen picture to a third of each side, writes it as a JPEG at quality 30 into
 * that file, and adds its path to imagePaths, which ImageAdapter shows in the grid.
 * FeedbackSubmitListener sends the text and imagePaths, and FeedbackCallback handles the reply.
 * onDestroy deletes the saved files.
 */
package com.renrilin.sync.util.fragments.impl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment {

	/**
	 * Directory for the compressed copies; PickImageListener creates it when it is missing.
	 */
	static final String feedbackDir = SyncApp.syncRootPath + "feedback/";
	private GridView imageGrid;
	private ImageAdapter imageAdapter;
	/**
	 * Absolute paths of the saved images, read directly by ImageAdapter, ImageItemClickListener,
	 * PickImageListener and FeedbackSubmitListener; it stays null until onActivityCreated.
	 */
	ArrayList imagePaths;
	/**
	 * Kept from onCreateView so ImageAdapter can inflate grid cells with it.
	 */
	LayoutInflater inflater;

	private View feedbackView;

	com.handmark.pulltorefresh.library.a.InputRow inputView = new com.handmark.pulltorefresh.library.a.InputRow();

	/**
	 * Created once with the fragment, so every submit reports to the same callback.
	 */
	ResultListener callback = new FeedbackCallback(this);

	/**
	 * PickImageListener sets both fields just before the picker opens, and onActivityResult writes
	 * the picked image into imageFile.
	 */
	String imageName;
	File imageFile;
	private ImageView addImageView;

	@Override
	protected final int getLeftTextRes() {
		return R.string.feedback_title;
	}

	@Override
	protected final int getRightTextRes() {
		return R.string.feedback_send_title;
	}
	
	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back;
	}
	
	@Override
	protected final int getTitleButtonTextColor() {
		return getResources().getColor(R.color.theme_color_3);
	}

	@Override
	protected final View.OnClickListener getRightClickListener() {
		return new FeedbackSubmitListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		feedbackView = inflater.inflate(R.layout.fragment_feedback, null);
		initTitleBar(feedbackView);
		addImageView = (ImageView)feedbackView.findViewById(R.id.img_add);
		imageGrid = (GridView)feedbackView.findViewById(R.id.img_grid);
		inputView.bind(feedbackView.findViewById(R.id.feedback_layout));
		inputView.setHint(R.string.feedback_content_tip);
		// Limits the feedback text to 200 characters.
		inputView.setMaxLength(200);
		return feedbackView;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick is handled; a cancelled picker leaves imagePaths unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 2 is the request code PickImageListener passes when it starts the gallery pick.
			case 2:
				ContentResolver resolver = getActivity().getContentResolver();
				Uri uri = data.getData();
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
					if(bitmap!=null){
						/***** compress the image before display *****/
						int reWidth = bitmap.getWidth() / 3;
						int reHeight = bitmap.getHeight() / 3;
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();

						float scaleWidth = (float) reWidth / width;
						float scaleHeight = (float) reHeight / height;

						/***** compress *****/
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);

						// The matrix produces the scaled copy, and the original is recycled right
						// after, so it must not be used again.
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
						bitmap.recycle();
						
						/***** save compressed image to target dir *****/
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// JPEG quality 30 keeps the saved file small.
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
						byte[] imageByte = os.toByteArray();

						// try-with-resources closes the stream even when the write fails; an
						// IOException goes to the catch below and shows the failure toast.
						try (FileOutputStream fos = new FileOutputStream(imageFile)) {
							fos.write(imageByte);
						}
						
						// A path is added only if the file exists after the write; otherwise a
						// failure toast is shown.
						if (imageFile != null && imageFile.exists()) {
							imagePaths.add(imageFile.getAbsolutePath());
							if (imagePaths.size() > 0) {
								if(!imageGrid.isShown()){
									imageGrid.setVisibility(View.VISIBLE);
								}
								// The adapter is created for the first image and only notified
								// afterwards, because it reads imagePaths directly.
								if (imageAdapter == null) {
									imageAdapter = new ImageAdapter(this);
									imageGrid.setAdapter(imageAdapter);
								} else {
									imageAdapter.notifyDataSetChanged();
								}
							}else{
								if (imageGrid.isShown()) {
									imageGrid.setVisibility(View.GONE);
								}
							}
						}else{
							SyncToggle.showToastResource(R.string.option_failed);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					SyncToggle.showToastResource(R.string.option_failed);
				} catch (IOException e) {
					e.printStackTrace();
					SyncToggle.showToastResource(R.string.option_failed);
				} 
			break;
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because the views they use are found in onCreateView, which
		// runs first.
		addImageView.setOnClickListener(new PickImageListener(this));
		imageGrid.setOnItemClickListener(new ImageItemClickListener(this));
		imagePaths = new ArrayList();
	}
	
	@Override
	public final void onDestroy() {
		// Deletes each saved copy so the compressed images do not stay in feedbackDir after the
		// screen is destroyed.
		if (imagePaths.size() > 0) {
			for (Object object : imagePaths) {
				String filePath = (String) object;
				File file = new File(filePath);
				if(file.exists())file.delete();
			}
			imagePaths.clear();
		}
		super.onDestroy();
	}
}
