/*
 * User account model that can be built from a JSON object, merged with a UserInfo through
 * fillUserInfo, and rebuilt from a Parcel through CREATOR. Fields marked @Transient, such as
 * tokens, photo, roles and e-mail addresses, are kept out of the afinal table mapping, while name,
 * password, avatar, phone, type and id are mapped. fillUserInfo only overwrites a field when the
 * incoming value is non-empty, so a partial update keeps what was already there.
 */
package com.renrilin.sync.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONObject;

public class User extends BaseParcelable {

	/**
	 * Only the ordinals are stored, in userType: UNKNOWN is 0 and OWN is 1.
	 */
	public static enum USER_TYPE {
		/**
		 * unknown user
		 */
		UNKNOWN,
		/**
		 * own user
		 */
		OWN,
	}


	private String nickName;
	@Transient
	private String photo;
	@Transient
	private String roles;
	@Transient
	private String access_token;
	@Transient
	private String token_type;
	private String username;// user name
	private String password;// pass word
	@Transient
	private String gmail;// e-mail

	@Transient
	private String email;

	private String headImg;// user avatar

	private String phone;// phone number

	/**
	 * Defaults to 0, the UNKNOWN ordinal; neither constructor nor fillUserInfo sets it.
	 */
	private int userType;// user type

	private int id;
	@Transient
	private boolean autoLogin;// if auto login
	@Transient
	private boolean fillUserInfo;// if fill user info

	public User() {
	}

	/**
	 * create user from json object
	 *
	 * @param obj json object
	 */
	public User(JSONObject obj) {
		// obj must not be null. headImg, phone, userType and id are not read from JSON and keep
		// their defaults.
		nickName = getStringProperty(obj, "nickname");
		email = getStringProperty(obj, "email");
		photo = getStringProperty(obj, "photo");
		roles = getStringProperty(obj, "roles");
		access_token = getStringProperty(obj, "access_token");
		token_type = getStringProperty(obj, "token_type");
		username = getStringProperty(obj, "username");
		password = getStringProperty(obj, "password");
		gmail = getStringProperty(obj, "gmail");
	}

	/**
	 * 获取创对象要用的creator
	 *
	 * @return creator
	 */
	public static Parcelable.Creator getCreator() {
		return CREATOR;
	}

	/**
	 * A missing key and a JSON null, which optString returns as the text "null", both become "".
	 */
	private String getStringProperty(JSONObject obj, String key) {
		String result = obj.optString(key);
		if (result == null || result.equals("null")) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns fallback when value is null or empty, so blank incoming values never clear an existing
	 * value.
	 */
	private String getStringProperty(String value, String fallback) {
		String result = value;
		if (result == null || result.equals("")) {
			result = fallback;
		}
		return result;
	}

	/**
	 * ui must not be null. email, headImg, phone and userType are not merged.
	 */
	public void fillUserInfo(UserInfo ui) {
		nickName = getStringProperty(ui.getNickName(), nickName);
		photo = getStringProperty(ui.getPhoto(), photo);
		roles = getStringProperty(ui.getRoles(), roles);
		access_token = getStringProperty(ui.getAccess_token(), access_token);
		token_type = getStringProperty(ui.getToken_type(), token_type);
		username = getStringProperty(ui.getUsername(), username);
		password = getStringProperty(ui.getPassword(), password);
		gmail = getStringProperty(ui.getGmail(), gmail);
		// Runs after the merge, so if both the old and incoming nick names were blank, the merged
		// username is used; for example nickName "" and username "bob" give nickName "bob".
		if (nickName == null || nickName.equals("")) {
			nickName = username;
		}
		// Marks that a merge has happened; isFillUserInfo reports it and setFillUserInfo can reset
		// it.
		fillUserInfo = true;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public User createFromParcel(Parcel source) {
			// Parcel data is read by the inherited createFromParcel into a blank instance; the
			// JSON constructor is not used.
			User obj = new User();
			obj.createFromParcel(source);
			return obj;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};


	public String getAccess_token() {
		return access_token;
	}

	public String getEmail() {
		return email;
	}

	public String getGmail() {
		return gmail;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getId() {
		return id;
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

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public boolean isFillUserInfo() {
		return fillUserInfo;
	}

	/**
	 * True only when userType is 1, the OWN ordinal; the default 0 means UNKNOWN.
	 */
	public boolean isOwnUser() {
		return userType == USER_TYPE.OWN.ordinal();
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFillUserInfo(boolean fillUserInfo) {
		this.fillUserInfo = fillUserInfo;
	}

	public void setGmail(String gmail) {
		this.gmail = gmail;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setId(int id) {
		this.id = id;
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
