package com.renrilin.sync.util.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.fragments.impl.AboutFragment;
import com.renrilin.sync.util.fragments.impl.ContactModuleFragment;
import com.renrilin.sync.util.fragments.impl.DeviceFragment;
import com.renrilin.sync.util.fragments.impl.FeedbackFragment;
import com.renrilin.sync.util.fragments.impl.GmailBindFragment;
import com.renrilin.sync.util.fragments.impl.LoginFragment;
import com.renrilin.sync.util.fragments.impl.ProfileFragment;
import com.renrilin.sync.util.fragments.impl.RegisterFragment;
import com.renrilin.sync.util.fragments.impl.SyncSettingFragment;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.calllog.CalllogModule;
import com.renrilin.sync.util.module.contact.ContactModule;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.utils.SyncPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/** The launcher activity: splash or main screen, its drawer, sync button and module rows, and the contact page. */
public class MainScreenTest extends AppTest {

	private SyncUtilApp app;
	private ActivityController<MainActivity> controller;
	/**
	 * Every screen built here is destroyed in tearDown, so none keeps observing the app in the
	 * next test.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		device.Device.installProviders();
		app = SyncUtilApp.getUtilApp();
		// The sync modules outlive the app between tests: start as a fresh install, their observers detached
		// (the main screen attaches them to this app).
		for (ModuleName module : ModuleName.values()) {
			SyncManager.getInstance().setModuleEnabled(module, false);
		}
		ContactModule.getInstance().onStop();
		ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
		// Waits until the observer reports no deletions left over from an earlier test's contacts.
		await(() -> observer.compareVersion(false).deletedInfos.isEmpty());
	}

	/** The sync manager outlives the app too: each test lets the app's background work end, and its screens go. */
	@After
	public void tearDown() throws Exception {
		// Background work ends before the screens are destroyed.
		settled();
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	/** Waits until the app's background work has ended (a sync that the phone's changes start included). */
	private static void settled() throws Exception {
		// quiet twice in a row: a task just handed to a pool thread shows no frames yet
		int[] quiet = { 0 };
		// Each quiet poll adds one and a busy poll resets to 0; for example quiet, busy, quiet,
		// quiet counts 1, 0, 1, 2 and passes on the fourth poll.
		await(() -> (quiet[0] = quiet() ? quiet[0] + 1 : 0) > 1);
		// Runs the callbacks that the ended work posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(String phone) throws Exception {
		server.addUser(phone, "secret");
		Result r = new Result();
		// Logs in through the request rather than the screens and hands the returned user to the
		// app.
		new LoginRequest(phone, "secret", r).doPost();
		app.setUser((User) r.await().value);
	}

	/** The launcher activity; with a user, once the main screen's first check has ended. */
	private Activity start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		screens.add(controller);
		// Only the main screen shows the state text, and the splash has none to wait for.
		if (app.getAccount() != null) {
			checked(controller.get());
		}
		return controller.get();
	}

	/** True when no other thread runs the app's code or its HTTP client. */
	private static void checked(Activity main) throws Exception {
		// The first check has ended when the state text is set and no other thread is busy.
		await(() -> !text(main, R.id.state_tv).isEmpty() && quiet());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<?> opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Null when nothing was started, so callers can poll; the page class travels in the
		// "fragment" extra.
		return next == null ? null : (Class<?>) next.getSerializableExtra("fragment");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(Activity main, int row, int id) {
		return ((TextView) main.findViewById(row).findViewById(id)).getText().toString();
	}

	private void addContact(String name, String number) {
		// The raw contact comes first: its id ties the name row and the phone row to it.
		long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.GIVEN_NAME, name);
		app.getContentResolver().insert(Data.CONTENT_URI, v);
		v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Data.CONTENT_URI, v);
	}

	private int phoneContacts() {
		// deleted=0 leaves out contacts that are marked deleted but still stored.
		try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, null, "deleted=0", null, null)) {
			return c.getCount();
		}
	}

	/** Presses sync now and waits for the end, and for the check that follows the finish mark. */
	private void syncNow(Activity main) throws Exception {
		main.findViewById(R.id.layout_toggle).performClick();
		await(() -> text(main, R.id.state_tv).equals(app.getString(R.string.main_sync_done)));
		// Moves the main clock on 2 seconds, past the delayed switch from the done text to the
		// next state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> !SyncManager.getInstance().isBusy() && text(main, R.id.state_tv).equals(app.getString(R.string.data_safe_backup)));
	}

	/** Two phone contacts and an SMS with SMS sync off; logs in and syncs from the main screen. */
	private Activity syncedMainScreen(String phone) throws Exception {
		addContact("Alice", "13911110001");
		addContact("Bob", "13911110002");
		ContentValues sms = new ContentValues();
		sms.put("address", "13911110001");
		sms.put("body", "hello");
		sms.put("date", 1000L);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// SMS sync is off, so the message must not reach the server.
		SyncPreferences.isModuleSync(ModuleName.SMS).set(false);
		login(phone);
		Activity main = start();
		// Before the first sync the main screen reports that nothing is synced.
		assertEquals(app.getString(R.string.data_not_sync), text(main, R.id.state_tv));
		syncNow(main);
		return main;
	}

	@Test
	public void startsOnSplashWithoutAccountAndItsButtonsOpenLoginAndRegister() throws Exception {
		Activity main = start();
		// The splash layout has no drawer.
		assertNull(main.findViewById(R.id.drawer_layout));
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginFragment.class, opened(main));
		main.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterFragment.class, opened(main));
	}

	@Test
	public void storedAccountLogsInAutomaticallyAndShowsMainScreen() throws Exception {
		server.addUser("13820000002", "secret");
		User stored = new User();
		stored.setUsername("13820000002");
		stored.setPassword("secret");
		app.database.save(stored);
		// autoLogin is private, so it is called through reflection.
		Method autoLogin = SyncUtilApp.class.getDeclaredMethod("autoLogin");
		autoLogin.setAccessible(true);
		autoLogin.invoke(app);
		Activity main = start();
		await(() -> main.findViewById(R.id.drawer_layout) != null);
		assertEquals("13820000002", app.getAccount().getUsername());
		checked(main);
	}

	@Test
	public void aDestroyedMainScreenNoLongerObservesTheUser() throws Exception {
		// The user holder's observer count is read before and after; a destroyed screen that
		// stayed registered would raise it.
		Field holder = SyncApp.class.getDeclaredField("userHolder");
		holder.setAccessible(true);
		Observable users = (Observable) holder.get(app);
		int observers = users.countObservers();
		start();
		controller.pause().stop().destroy();
		// Already destroyed, so tearDown must not destroy it again.
		screens.remove(controller);
		assertEquals(observers, users.countObservers());
	}

	@Test
	public void drawerOpensAndEachItemOpensItsScreen() throws Exception {
		login("13820000003");
		Activity main = start();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		main.findViewById(R.id.btn_left).performClick();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		int[] items = { R.id.layout_user, R.id.layout_sync, R.id.layout_devices, R.id.layout_feedback, R.id.layout_about };
		// The two arrays run in parallel: item i opens screen i.
		Class<?>[] screens = { ProfileFragment.class, SyncSettingFragment.class, DeviceFragment.class, FeedbackFragment.class,
				AboutFragment.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i], opened(main));
		}
		// the Gmail page opens once the server has given the proxy account
		main.findViewById(R.id.layout_binduser).performClick();
		// The array carries the polled result out of the lambda.
		Class<?>[] gmail = new Class<?>[1];
		await(() -> (gmail[0] = opened(main)) != null);
		assertEquals(GmailBindFragment.class, gmail[0]);
	}

	@Test
	public void syncNowSyncsTheModulesThatAreOnAndShowsStatusAndCounts() throws Exception {
		Activity main = syncedMainScreen("13820000004");
		assertEquals(2, server.contacts("13820000004").size());
		assertEquals(0, server.sms("13820000004").size());
		assertEquals("2", rowText(main, R.id.module_contact, R.id.module_cloud_num_tv));
		// With SMS sync off, its row shows no count.
		assertEquals("", rowText(main, R.id.module_sms, R.id.module_cloud_num_tv));
		assertEquals(app.getString(R.string.data_backuped), text(main, R.id.state_remark_tv));
		// pressed again while it syncs, the button stops spinning
		View button = main.findViewById(R.id.state_progress);
		main.findViewById(R.id.layout_toggle).performClick();
		assertNotNull(button.getAnimation());
		// The second press, while the sync runs, stops only the spinning.
		main.findViewById(R.id.layout_toggle).performClick();
		assertNull(button.getAnimation());
		// The sync still runs on to its end.
		await(() -> text(main, R.id.state_tv).equals(app.getString(R.string.main_sync_done)));
	}

	@Test
	public void syncNowOnMobileDataInWifiOnlyModeAsksFirst() throws Exception {
		login("13820000005");
		// Mode 0 together with the mobile network set below makes the press ask first.
		SyncPreferences.getSyncMode().set(0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Activity main = start();
		main.findViewById(R.id.layout_toggle).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.main_sync_dialog_content), ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		// Nothing spins before the answer.
		assertNull(main.findViewById(R.id.state_progress).getAnimation());
		ask.findViewById(R.id.ok).performClick();
		assertFalse(ask.isShowing());
		assertNotNull(main.findViewById(R.id.state_progress).getAnimation());
		await(() -> text(main, R.id.state_tv).equals(app.getString(R.string.main_sync_done)));
	}

	@Test
	public void moduleRowTurnsItsModuleOffAndOn() throws Exception {
		login("13820000006");
		Activity main = start();
		View row = main.findViewById(R.id.module_calllog);
		row.performClick();
		assertFalse((Boolean) SyncPreferences.isModuleSync(ModuleName.CALLLOG).get());
		assertFalse(CalllogModule.getInstance().isEnabled());
		assertEquals(app.getString(R.string.main_calllog_close_hint), rowText(main, R.id.module_calllog, R.id.module_desc));
		row.performClick();
		assertTrue((Boolean) SyncPreferences.isModuleSync(ModuleName.CALLLOG).get());
		assertTrue(CalllogModule.getInstance().isEnabled());
		// turning a module on checks the data again; its switch is locked until the check ends
		View toggle = row.findViewById(R.id.module_toggle);
		// Locked right after turning on, and unlocked once the check ends.
		assertFalse(toggle.isEnabled());
		await(() -> toggle.isEnabled());
	}

	@Test
	public void backTwiceOnTheMainScreenExits() throws Exception {
		// logged in from the splash: the main screen replaces it
		server.addUser("13820000007", "secret");
		Activity main = start();
		main.findViewById(R.id.btn_login).performClick();
		// The login page is built from the intent that the splash started.
		Activity login = open(shadowOf(main).getNextStartedActivity());
		((TextView) login.findViewById(R.id.phone_layout).findViewById(R.id.input_text)).setText("13820000007");
		((TextView) login.findViewById(R.id.pwd_layout).findViewById(R.id.input_text)).setText("secret");
		login.findViewById(R.id.btn_right_text).performClick();
		await(() -> app.getAccount() != null);
		// Pausing and resuming makes the main screen take up the new account.
		controller.pause().resume();
		checked(main);
		main.onBackPressed();
		// Shows the toast before the first back press is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private Activity open(Intent intent) {
		// Recorded so that tearDown destroys it.
		ActivityController<MyFragmentActivity> screen = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Opens the contact page from the main screen's contact row. */
	private Activity contactPage(Activity main) {
		main.findViewById(R.id.module_contact).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactModuleFragment.class, next.getSerializableExtra("fragment"));
		return open(next);
	}

	@Test
	public void contactPageShowsTheCloudCountAndItsToggleSwitchesTheModule() throws Exception {
		Activity main = syncedMainScreen("13820000008");
		Activity page = contactPage(main);
		assertEquals("2", text(page, R.id.module_num));
		page.findViewById(R.id.module_toggle_layout).performClick();
		assertFalse((Boolean) SyncPreferences.isModuleSync(ModuleName.CONTACT).get());
		assertFalse(ContactModule.getInstance().isEnabled());
		assertEquals(app.getString(R.string.contacts_toggle_close_hint), text(page, R.id.module_name_hint));
		page.findViewById(R.id.clear_contacts_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.please_open_toggle), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.module_toggle_layout).performClick();
		assertTrue(ContactModule.getInstance().isEnabled());
		View rowToggle = main.findViewById(R.id.module_contact).findViewById(R.id.module_toggle);
		await(() -> rowToggle.isEnabled());
	}

	private static void clear(Activity page, int option) {
		page.findViewById(R.id.clear_contacts_layout).performClick();
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Option 0 clears the phone only and option 1 clears phone and cloud; the position is
		// passed as the id too.
		options.performItemClick(null, option, option);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void clearContactsOnThePhoneOnlyAndOnPhoneAndCloud() throws Exception {
		Activity main = syncedMainScreen("13820000009");
		Activity page = contactPage(main);
		clear(page, 0);
		// The dialog closes when the clear ends; settled() then waits out the work it started.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		settled();
		assertEquals(0, phoneContacts());
		assertEquals(2, server.contacts("13820000009").size());
		// the next sync brings the cloud's contacts back to the phone; the contacts it writes start one more sync
		syncNow(main);
		// Waits for the extra sync that the written contacts start.
		settled();
		assertEquals(2, phoneContacts());
		clear(page, 1);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		settled();
		assertEquals(0, server.contacts("13820000009").size());
		assertEquals(0, phoneContacts());
		assertEquals("0", text(page, R.id.module_num));
		assertEquals("0", rowText(main, R.id.module_contact, R.id.module_cloud_num_tv));
	}

	@Test
	public void longPressOnTheAvatarExportsTheContactsAndShowsThePath() throws Exception {
		login("13820000010");
		addContact("Alice", "13911110001");
		Activity main = start();
		main.findViewById(R.id.user_head).performLongClick();
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("export success"));
		// (?s) lets the dot match line breaks, so everything up to and including "path:" is
		// removed and the path is left.
		String path = ShadowToast.getTextOfLatestToast().replaceAll("(?s).*path:", "");
		// "FN:" is the vCard formatted-name line.
		assertTrue(new String(Files.readAllBytes(Paths.get(path)), "UTF-8").contains("FN:Alice"));
	}

	@Test
	public void logoutReturnsToTheSplashScreen() throws Exception {
		login("13820000011");
		Activity main = start();
		main.findViewById(R.id.layout_user).performClick();
		Activity profile = open(shadowOf(main).getNextStartedActivity());
		profile.findViewById(R.id.layout_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(profile.isFinishing());
		assertNull(app.getAccount());
		// The resume makes the main screen see that the account is gone.
		controller.pause().resume();
		assertNull(main.findViewById(R.id.drawer_layout));
		assertNotNull(main.findViewById(R.id.btn_login));
		// the sync controller has let the user go
		await(() -> SyncManager.getInstance().getStatus() == ModuleStatus.STATUS_DEFAULT);
	}
}
