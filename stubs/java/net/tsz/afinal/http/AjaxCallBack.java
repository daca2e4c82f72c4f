// Stand-in for the afinal library's request callback (AjaxCallBack).
package net.tsz.afinal.http;

public class AjaxCallBack {
	// the response body as a String
	public void onSuccess(Object t) {
	}

	// the HTTP status (0 for an I/O error) and a message
	public void onFailure(int errorNo, String strMsg) {
	}
}
