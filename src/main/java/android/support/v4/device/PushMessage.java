package android.support.v4.device;

import org.json.JSONObject;

/**
 * The app's push message: a JSON object whose "type" field holds the message code (1001 sync data,
 * 1002 user info changed, 1003 logout, 1004 contacts cleared, 1005 call log, 1006 SMS).
 */
public class PushMessage {
	private int type;

	public PushMessage(String message) {
		try {
			type = new JSONObject(message).getInt("type");
		} catch (Exception e) {
			// not a message of this app: it matches no type
			type = 0;
		}
	}

	/**
	 * A message that failed to parse has type 0, so only isType(0) is true for it.
	 */
	public boolean isType(int type) {
		return this.type == type;
	}
}
