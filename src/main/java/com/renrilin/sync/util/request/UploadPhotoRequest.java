/*
 * Request to /photoUpload sending the given file under the key photo; the reply becomes a
 * UserInfo. BaseAvatarFragment sends the cropped avatar file with it.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import java.io.File;

import org.json.JSONObject;

public final class UploadPhotoRequest extends AuthRetryProtocol {

	public UploadPhotoRequest(File file, ResultListener listener) {
		super("/photoUpload", "photo", file);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}
}
