// Stand-in for the Umeng social SDK's request body type (RequestEntity).
package com.umeng.socialize.bean;

public class RequestEntity {
}
