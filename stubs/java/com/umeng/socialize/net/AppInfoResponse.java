// Stand-in for the Umeng social SDK's app-info response (AppInfoResponse).
package com.umeng.socialize.net;

public class AppInfoResponse {
}
