package com.renrilin.sync.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

import com.renrilin.sync.util.api.BaseSyncModule;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.calllog.CalllogModule;
import com.renrilin.sync.util.module.contact.ContactModule;
import com.renrilin.sync.util.module.sms.SmsModule;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.service.SyncService;
import com.renrilin.sync.util.utils.PushManager;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.umenglisteners.MessageListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Tests the application object: start-up, a stored login, push messages, the scheduled sync and
 * logout, each against the test server.
 */
public class SyncUtilAppTest extends AppTest {

	/**
	 * Collects the sync manager's status changes as "MODULE STATUS" strings, with "null" as the
	 * module for the overall status.
	 */
	private final Seen seen = new Seen();
	private SyncUtilApp app;

	@Before
	public void setUp() {
		device.Device.installProviders();
		app = SyncUtilApp.getUtilApp();
		// The sync manager outlives each test's app, so this listener must be removed in tearDown
		// or it would collect later tests' events.
		SyncManager.getInstance().addListener(seen);
		// (adding it tells it the status left by the last test)
		seen.events.clear();
	}

	@After
	public void tearDown() {
		SyncManager.getInstance().removeListener(seen);
		// Only push() sets the listener, so a null one means there is no push registration to
		// undo.
		if (app.messageListener != null) {
			PushManager.removeListener(app.messageListener);
			PushManager.getInstance().unregister(app);
		}
	}

	/** The next start of the app finds this account stored by an earlier login. */
	private void restartWithStoredAccount(String phone, String password) throws Exception {
		// The account is saved before onCreate so that the start finds it, as a relaunch after a
		// login would.
		app.database.save(new User(new JSONObject().put("username", phone).put("password", password)));
		app.onCreate();
	}

	/** The push process hands on a message of this type, to the listener the main screen registers. */
	private void push(int type) {
		// The listener and the push init come before the broadcast, or the message would reach
		// nobody; the extra is JSON such as {"type":1006}.
		app.messageListener = new MessageListener();
		PushManager.getInstance().init(app);
		PushManager.addListener(app.messageListener);
		app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).putExtra(PushManager.EXTRA_MESSAGE, "{\"type\":" + type + "}"));
	}

	private boolean fullSyncRan() {
		// containsAll ignores order and extra events; the contact module is not required to
		// report.
		return seen.events.containsAll(List.of("SMS STATUS_PROCESSING", "CALLLOG STATUS_PROCESSING", "null STATUS_ALL_DONE"));
	}

	@Test
	public void startOpensTheDatabaseAndRegistersTheThreeModules() {
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertSame(SyncManager.getInstance(), app.controller);
		assertTrue(app.database.findAll(User.class).isEmpty());
		assertTrue(app.getDatabasePath("syncUtil.db").exists());
		// the first launch is over
		assertFalse((Boolean) SyncPreferences.isFirstLaunch().getValue());
		// Each module starts enabled; it is turned off to see the switch work, then back on for
		// the tests that follow in the same JVM.
		for (BaseSyncModule module : List.of(ContactModule.getInstance(), SmsModule.getInstance(), CalllogModule.getInstance())) {
			assertTrue(module.isEnabled());
			SyncManager.getInstance().setModuleEnabled(module.getModuleName(), false);
			assertFalse(module.isEnabled());
			SyncManager.getInstance().setModuleEnabled(module.getModuleName(), true);
		}
	}

	@Test
	public void aStoredAccountWithAWrongPasswordDoesNotLogIn() throws Exception {
		server.addUser("13840000002", "secret");
		// The stored password differs from the server's, so the automatic login must fail.
		restartWithStoredAccount("13840000002", "old");
		// it tries once more, then gives up
		await(() -> app.retried);
		assertFalse(app.loggedIn);
		assertNull(app.getAccount());
	}

	@Test
	public void aSyncPushStartsASync() throws Exception {
		server.addUser("13840000004", "secret");
		signInQuietly("13840000004");
		push(1006);
		await(this::fullSyncRan);
	}

	@Test
	public void aUserPushRefreshesTheUserFromTheServer() throws Exception {
		server.addUser("13840000005", "secret");
		signInQuietly("13840000005");
		// The binding is made on the server after sign-in, so only a refresh can bring it into the
		// local account.
		server.bindGmail("13840000005", "someone@gmail.com");
		push(1002);
		await(() -> "someone@gmail.com".equals(app.getAccount().getGmail()));
	}

	@Test
	public void theScheduledSyncRunsASync() throws Exception {
		server.addUser("13840000006", "secret");
		signInQuietly("13840000006");
		// the start set the alarm; when it goes off, the system starts the service
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The shadow only records the started service; the test builds and starts it itself.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
		await(this::fullSyncRan);
	}

	@Test
	public void logoutStopsTheModulesClearsTheSettingsAndForgetsTheAccount() throws Exception {
		server.addUser("13840000007", "secret");
		signIn("13840000007");
		Uri sms = Uri.parse("content://mms-sms/");
		// Waits until both observers are registered, so the later checks that they are gone prove
		// something.
		await(() -> !shadowOf(app.getContentResolver()).getContentObservers(sms).isEmpty()
				&& !shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		// A nonzero mark, so that the reset to 0 can be seen.
		SyncPreferences.getSmsLastSync().set(5L);

		// Clearing the user is the logout.
		app.setUser(null);
		// The logout's clean-up ends asynchronously; the checks follow the default status.
		await(() -> seen.events.contains("null STATUS_DEFAULT"));
		assertEquals(0L, SyncPreferences.getSmsLastSync().getValue());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(sms).isEmpty());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		assertTrue(app.database.findAll(User.class).isEmpty());
		assertNull(app.getAccount());
	}
}
