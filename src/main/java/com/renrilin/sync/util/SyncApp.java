/*
 * Base application holding process-wide state: the singleton instance, display metrics, image
 * loader, database and the current user. The user lives in a UserObservable, so setUser both saves
 * the user and notifies registered observers, while getAccount reads the held copy. The instance,
 * metrics, loader and database are not set here; SyncUtilApp fills them in its main process.
 */
package com.renrilin.sync.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renrilin.sync.util.api.BaseSyncController;
import com.renrilin.sync.util.pojo.User;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observer;

public class SyncApp extends Application {

	protected BaseSyncController controller;

	protected static SyncApp instance;

	private UserObservable userHolder = new UserObservable();

	public static final String syncRootPath = Environment
			.getExternalStorageDirectory() + File.separator + "SyncUtil"
			+ File.separator;
	private static String headImgDir = syncRootPath + "headImg/";
	public final static String photoPath = headImgDir + "photo.jpg";

	public static DisplayMetrics displayMetrics;

	public FinalBitmap imageLoader;

	public FinalDb database;

	/**
	 * Created when the app object is constructed, so it already exists when onCreate opens the
	 * database with it.
	 */
	FinalDb.DbUpdateListener dbListener = new EmptyDbListener(this);

	// the argument is ignored; the size is fixed
	public static int getWidthPx(int dp) {
		// Example: an xdpi of 320 gives 320*8/160 = 16 pixels; this throws if displayMetrics has
		// not been filled yet.
		return (int) (displayMetrics.xdpi * 8 / 160);
	}

	// the argument is ignored; the size is fixed
	public static int getHeightPx(int dp) {
		return (int) (displayMetrics.ydpi * 13 / 160);
	}

	static {
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}

	public HashMap cache;

	public static SyncApp getInstance() {
		return instance;
	}

	public final User getAccount() {
		return userHolder.user;
	}

	public final void setUser(User user) {
		userHolder.updateUser(user);
	}

	public final void addUserObserver(Observer observer) {
		userHolder.addObserver(observer);
	}

	public final void removeUserObserver(Observer observer) {
		userHolder.deleteObserver(observer);
	}

	/**
	 * 获取设备手机号码
	 * 
	 * @return 手机号码 ， maybe empty
	 */
	public final String getPhoneNumber() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phone = "";
		if (telManager != null && telManager.getLine1Number() != null) {
			phone = telManager.getLine1Number();
		}
		// Only the first three characters are cut, so "+86123" becomes "123"; an empty string is
		// returned when no line number is available.
		if (!phone.isEmpty() && phone.contains("+86")) {
			phone = phone.substring("+86".length());
		}
		return phone;
	}
}
