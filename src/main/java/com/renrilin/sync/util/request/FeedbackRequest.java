/*
 * Request to /feedbackCollect carrying the feedback text and one file parameter per image path,
 * named in list order. Two paths give picture_1 and picture_2; an empty list sends only content.
 * The reply is not parsed, and parseResponse yields null.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public final class FeedbackRequest extends AuthRetryProtocol {
	
	public FeedbackRequest(String content, ArrayList<String> imgPaths, ResultListener listener) {
		super("/feedbackCollect");
		addParam("content", content);
		for (int i = 0; i < imgPaths.size(); i++) {
			File file = new File(imgPaths.get(i));
			addParam("picture_" + (i + 1), file);
		}
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return null;
	}
}
