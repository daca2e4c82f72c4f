// Stand-in for the Umeng social SDK's SSO handler type, under the obfuscated name the app calls.
package com.umeng.socialize.b;

import android.content.Intent;

public interface c {
	void a(int requestCode, int resultCode, Intent data);
}
