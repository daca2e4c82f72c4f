// Stand-in for the Umeng social SDK's app-key response (AppKeyResponse).
package com.umeng.socialize.net;

public class AppKeyResponse {
}
