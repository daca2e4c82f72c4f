/*
 * Holds user profile fields parsed from a JSON object, mainly as input to User.fillUserInfo, which
 * copies its non-empty values onto a User. Strings come through getStringProperty, so a parsed
 * instance has "" rather than null for missing keys or JSON nulls.
 */
package com.renrilin.sync.util.pojo;

import org.json.JSONObject;

public class UserInfo {
	private String nickName;
	private String photo;
	private String roles;
	private String access_token;	//令牌
	private String token_type;	//令牌类型
	private String username;	//用户名
	private String password;	//密码
	private String gmail;		//邮箱

	/**
	 *用户类型
	 */
	private int userType;

	/**
	 * 用户的手机
	 */
	private String phone;


	public UserInfo(){}

	/**
	 * obj must not be null. Unlike User, the e-mail key is not read, and phone and userType are
	 * never set from JSON, so they stay null and 0 until their setters run.
	 */
	public UserInfo(JSONObject obj){
		nickName = getStringProperty(obj, "nickname");
		photo = getStringProperty(obj, "photo");
		roles = getStringProperty(obj, "roles");
		access_token = getStringProperty(obj, "access_token");
		token_type = getStringProperty(obj, "token_type");

		username = getStringProperty(obj, "username");
		password = getStringProperty(obj, "password");
		gmail = getStringProperty(obj, "gmail");

	}

	/**
	 * optString gives "" for a missing key and the text "null" for a JSON null; both end as "",
	 * which fillUserInfo then treats as no value and keeps the User's own field.
	 */
	private String getStringProperty(JSONObject obj, String key) {
		String result = obj.optString(key);
		if (result == null || result.equals("null")) {
			result = "";
		}
		return result;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getGmail() {
		return gmail;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getRoles() {
		return roles;
	}

	public String getToken_type() {
		return token_type;
	}

	public int getUserType() {
		return userType;
	}

	public String getUsername() {
		return username;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setGmail(String gmail) {
		this.gmail = gmail;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
