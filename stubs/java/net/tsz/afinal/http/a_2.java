// Stand-in for the afinal library's request callback (AjaxCallBack), under the obfuscated name the app calls.
package net.tsz.afinal.http;

public class a_2 {
	// success: the response body as a String
	public void a(Object t) {
	}

	// failure: the HTTP status (0 for an I/O error) and a message
	public void a(int errorNo, String strMsg) {
	}
}
