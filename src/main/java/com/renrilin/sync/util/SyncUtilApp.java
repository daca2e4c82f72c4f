/*
 * Application entry point that splits startup by process. In the push process it schedules
 * PushService and sets up the push agent's register and unregister callbacks. In any other process
 * it sets the singleton, fills the display metrics, image loader and database, registers itself as
 * a user observer, and clears deleted raw contacts on first launch. It then auto-logs in and
 * schedules sync. Login results come back through LoginResultCallback into setUser, and the
 * resulting notification reaches update, which queues logout or user-change tasks for the
 * controller on TaskExecutor.
 */
package com.renrilin.sync.util;

import android.app.ActivityManager;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.SyncHelper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.protocol.BaseProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.pojo.ObservableVo;
import com.renrilin.sync.util.pojo.ObservableVo.TAG;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.service.PushService;
import com.renrilin.sync.util.service.SyncService;
import com.renrilin.sync.util.utils.Preference;
import com.renrilin.sync.util.utils.PushManager;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.TaskExecutor;
import com.renrilin.sync.util.utils.umenglisteners.MessageListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SyncUtilApp extends SyncApp implements Observer {

	public MessageListener messageListener;
	public String pushToken;
	public boolean loggedIn;
	private PushAgent pushAgent;

	private ResultListener loginCallback = new LoginResultCallback(this);

	private Runnable logoutTask = new LogoutTask(this);
	/**
	 * Set by LoginResultCallback on the first failure, so only that failure starts another login.
	 */
	boolean retried;

	public static SyncUtilApp getUtilApp() {
		return (SyncUtilApp) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// only main process should init all components
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager aMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appInfo : aMgr
				.getRunningAppProcesses()) {
			if (appInfo.pid == pid) {
				processName = appInfo.processName;
				break;
			}
		}
		boolean isPush = (getPackageName() + ":push").equals(processName);
		if (isPush) {
			sendBroadcast(new Intent("com.renrilin.sync.util.push.receiver"));
			PushService.schedule(this);
			pushAgent = PushAgent.getInstance(this);
			PushManager.getInstance().configureAgent(pushAgent);
			PushManager.getInstance().registerCallback = new RegisterCallback(this);
			pushAgent.setRegisterCallback(PushManager.getInstance().
					registerCallback);
			PushManager.getInstance().unregisterCallback = new UnregisterCallback(
					this);
			pushAgent.setUnregisterCallback(PushManager.getInstance().
					unregisterCallback);
		} else {
			// Set first, so code that calls getInstance during the rest of startup finds this app;
			// in the push process it is not set here.
			instance = this;
			TCAgent.LOG_ON = false;
			TCAgent.init(this);

			displayMetrics = new DisplayMetrics();
			WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			wManager.getDefaultDisplay().getMetrics(displayMetrics);

			SyncHelper.initDebug(this);

			BaseProtocol.initServerAddress();

			imageLoader = FinalBitmap.create(this);

			// Must exist before addUserObserver and autoLogin, because autoLogin reads stored
			// users and setUser writes them here.
			database = FinalDb.create(this,
					"syncUtil.db", false, 1, dbListener);

			addUserObserver(this);

			controller = SyncManager.getInstance();
			// to keep SyncPreferences initialized
			SyncPreferences.getInstance();
			Preference firstLaunch = SyncPreferences.isFirstLaunch();
			if ((Boolean) firstLaunch.getValue()) {
				// delete sync delete flag
				try {
					// Removes raw contacts marked deleted; a failure is only printed, so startup
					// continues and the first-launch flag is still cleared.
					getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
							ContactsContract.RawContacts.DELETED + "=1", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// the first launch is over
				firstLaunch.setValue(Boolean.valueOf(false));
			}

			autoLogin();
			SyncService.scheduleSync(this);
		}
	}

	final void autoLogin() {
		// Logs in with the first stored user; when none is stored, no request is sent.
		List<User> users = database.findAll(User.class);
		if (users != null && !users.isEmpty()) {
			User user = users.get(0);
			if (user != null) {
				new LoginRequest(user.getUsername(), user.getPassword(),
						loginCallback).doPost();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The instanceof test already rejects null; under the USER tag, a null object means logout
		// and any other object is the new user.
		if (data != null && data instanceof ObservableVo) {
			final ObservableVo vo = (ObservableVo) data;
			if (vo.getTag() == TAG.USER.ordinal()) {
				if (vo.getObject() == null) {
					// about account status changed
					TaskExecutor.execute(logoutTask);
				} else {
					// for bean controller update observers
					final User user = (User) vo.getObject();
					TaskExecutor.execute(new UserUpdateTask(this, user));
				}
			}
		}
	}
}
