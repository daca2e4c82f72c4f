package com.renrilin.sync.util.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.fragments.impl.MainFragment;
import com.renrilin.sync.util.fragments.impl.SmsModuleFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.sms.SmsModule;
import com.renrilin.sync.util.module.sms.request.UploadSmsRequest;
import com.renrilin.sync.util.pojo.DeleteSms;
import com.renrilin.sync.util.request.ListDeleteSmsRequest;
import com.renrilin.sync.util.utils.ProfileManager;
import com.renrilin.sync.util.utils.SyncPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import device.Device;

public class SmsScreensTest extends AppTest {
	/**
	 * Each test gets a new user: the first phone is "13700001000".
	 */
	private static int users;
	private SyncApp app;
	private String phone;

	@Before
	public void setUp() throws Exception {
		Device.installProviders();
		// Nothing from a previous test may still be running when the user logs out.
		settle();
		// The sync manager and the SMS version table outlive the app between tests: the last user leaves first.
		SyncManager.getInstance().onUserLogout();
		app = SyncApp.getInstance();
		phone = "1370000" + (1000 + users++);
		server.addUser(phone, "secret");
		signInQuietly(phone);
		// Another app starts as the default SMS app; tests that need this app as default switch it
		// themselves.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
	}

	/** A sync the test started (its check waits 500 ms first) would run into the next test, holding the sync lock. */
	@After
	public void tearDown() throws Exception {
		settle();
	}

	/** Runs the main looper until no other thread runs the app's code or its HTTP client, twice in a row. */
	private static void settle() throws Exception {
		int[] quiet = { 0 };
		// Counts quiet polls in a row and resets to 0 on a busy poll. Two are needed, since one
		// quiet poll can fall between one thread ending and the next starting.
		until(() -> (quiet[0] = quiet() ? quiet[0] + 1 : 0) > 1);
	}

	/** Messages put on the server by another phone (address, body pairs). */
	private static void upload(String... pairs) throws Exception {
		JSONArray sms = new JSONArray();
		for (int i = 0; i < pairs.length; i += 2) {
			// Message i gets date 1000 + i and clientId i + 1. For ("10086","a","10010","b"), that
			// is date 1000 and clientId "1", then date 1002 and clientId "3", so later pairs are
			// newer. Type 1 is an inbox message.
			sms.put(new JSONObject().put("address", pairs[i]).put("body", pairs[i + 1]).put("date", 1000 + i)
					.put("type", 1).put("read", 1).put("clientId", String.valueOf(i + 1)));
		}
		new UploadSmsRequest(sms.toString(), 0L, new Result()).doSync();
	}

	/** Deletes all the server's SMS, as another phone would: they go to the recycle bin. */
	private void deleteOnServer() throws Exception {
		JSONArray sms = new JSONArray();
		for (JSONObject o : server.sms(phone)) {
			// Each entry names a server message by its smsId, with an empty clientId.
			sms.put(new JSONObject().put("smsId", o.getString("smsId")).put("clientId", ""));
		}
		new UploadSmsRequest(sms.toString(), 0L, new Result()).doSync();
	}

	private void onPhone(String address, String body) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("type", 1);
		app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
	}

	/** address:body of the phone's messages, sorted. */
	private List<String> phoneSms() {
		List<String> out = new ArrayList<>();
		// No selection is given, so drafts without an address are listed too, as "null:draft".
		try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] {"address", "body"}, null,
				null, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ":" + c.getString(1));
			}
		}
		Collections.sort(out);
		return out;
	}

	/** Runs the main looper, its clock going forward, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	/**
	 * The controller is returned so tests can pause and resume the activity.
	 */
	private static ActivityController<MyFragmentActivity> open(Intent intent) {
		return Robolectric.buildActivity(MyFragmentActivity.class, intent).setup();
	}

	/** The SMS page as the main screen's SMS row opens it. */
	private ActivityController<MyFragmentActivity> smsPage() {
		return open(new Intent(app, MyFragmentActivity.class).putExtra("cloudNum", "")
				.putExtra("fragment", SmsModuleFragment.class));
	}

	/** Taps a tool on the SMS page once no sync is running (the page refuses them during one). */
	private static void click(Activity page, int id) throws Exception {
		until(() -> !SyncManager.getInstance().isBusy());
		page.findViewById(id).performClick();
	}

	/** Taps a tool on the SMS page and opens the screen it starts. */
	private static Activity tool(Activity page, int id) throws Exception {
		click(page, id);
		return open(shadowOf(page).getNextStartedActivity()).get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** A finger's tap on the view, dispatched from the window's root. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates: a view at (10, 20) of size 100×40 gives x
		// 60 and y 40.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** Taps the row (after the list's header), then the bottom button, and confirms. */
	private static void selectAndConfirm(Activity screen, int button, int row) {
		// Position 0 is the list's header.
		list(screen).performItemClick(null, row + 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		screen.findViewById(button).performClick();
		((AuthDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
	}

	@Test
	public void smsPageShowsTheCloudCountAndItsToggleSwitchesTheModule() throws Exception {
		upload("10086", "a", "10010", "b");
		Activity main = open(new Intent(app, MyFragmentActivity.class).putExtra("fragment", MainFragment.class)).get();
		View row = main.findViewById(R.id.module_sms);
		until(() -> "2".equals(text(row, R.id.module_cloud_num_tv)) && !SyncManager.getInstance().isBusy());
		row.performClick();
		Activity page = open(shadowOf(main).getNextStartedActivity()).get();
		assertEquals("2", text(page, R.id.module_num));

		tap(page.findViewById(R.id.module_toggle));
		assertFalse(SmsModule.getInstance().isEnabled());
		assertFalse((Boolean) SyncPreferences.isModuleSync(ModuleName.SMS).getValue());
		assertEquals(app.getString(R.string.sms_toggle_close_hint), text(page, R.id.module_name_hint));
		// This is the page's download-from-cloud tool, as the next test shows.
		click(page, R.id.merge_repeat_contacts_layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.please_open_toggle), ShadowToast.getTextOfLatestToast());

		tap(page.findViewById(R.id.module_toggle));
		assertTrue(SmsModule.getInstance().isEnabled());
	}

	@Test
	public void downloadFromTheCloudAsksToBeTheDefaultSmsAppThenWritesTheServersMessages() throws Exception {
		upload("10086", "hello", "10010", "bye");
		ActivityController<MyFragmentActivity> page = smsPage();
		click(page.get(), R.id.merge_repeat_contacts_layout);
		Intent ask = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
		assertEquals(app.getPackageName(), ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		// The previous default app is remembered so the role can be given back when the page is
		// left.
		assertEquals("com.example.sms", ProfileManager.getSmsDefaultPackageName().getValue());

		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		// Resuming as the default app starts the download. Its dialog stays up until the messages
		// are written.
		page.pause().resume();
		AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		until(() -> !dialog.isShowing());
		assertEquals(List.of("10010:bye", "10086:hello"), phoneSms());
	}

	@Test
	public void deletedSmsAreListedSearchedRecoveredOrDeletedForGood() throws Exception {
		upload("10086", "a1", "10086", "a2", "10010", "b", "95555", "c");
		deleteOnServer();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		Activity screen = tool(smsPage().get(), R.id.retrieve_del_contacts_layout);
		ListView list = list(screen);
		// The rows are grouped by number: 3 numbers give 5 rows, and the one number found below
		// gives 3.
		until(() -> list.getAdapter().getCount() == 5);

		screen.findViewById(R.id.btn_right_search).performClick();
		((EditText) screen.findViewById(R.id.editText)).setText("955");
		until(() -> list.getAdapter().getCount() == 3);
		// Position 1 is the first row after the header.
		assertEquals("95555", text(list.getAdapter().getView(1, null, list), R.id.recover_name));
		// a loaded search loads once more; back during that load would keep its rows
		settle();
		screen.findViewById(R.id.btn_left).performClick();
		until(() -> list.getAdapter().getCount() == 5);

		// rows newest first: 95555, 10010, 10086
		selectAndConfirm(screen, R.id.retrive_seleted_layout, 2);
		until(() -> phoneSms().size() == 2);
		assertEquals(List.of("10086:a1", "10086:a2"), phoneSms());
		// With 95555 chosen, this leaves only 10010 in the recycle bin, as the request below
		// checks.
		selectAndConfirm(screen, R.id.retrive_all_layout, 0);
		until(() -> list.getAdapter().getCount() == 3);

		// This reads the server's recycle bin directly, not through the screen.
		ListDeleteSmsRequest request = new ListDeleteSmsRequest("", new ArrayList<String>());
		Result left = new Result();
		request.setListener(left);
		request.post();
		List<?> bin = (List<?>) left.await().value;
		assertEquals(1, bin.size());
		assertEquals("10010", ((DeleteSms) bin.get(0)).getNumber());
	}

	@Test
	public void arrangementDeletesChosenThreadsOfNumbersThatAreNotContacts() throws Exception {
		ContentValues v = new ContentValues();
		Uri raw = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, v);
		v.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
		v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		// This number belongs to a contact, so its thread is never offered for deletion.
		v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13900001111");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		onPhone("13900001111", "friend");
		onPhone("10086", "ad1");
		onPhone("10086", "ad2");
		onPhone("95555", "bank");
		// the newest message is a draft with no address yet
		v = new ContentValues();
		v.put("body", "draft");
		v.put("type", 3);
		// A minute ahead of now, so the draft is newer than the messages inserted above.
		v.put("date", System.currentTimeMillis() + 60000);
		app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Activity screen = tool(smsPage().get(), R.id.time_machine_layout);
		ListView list = list(screen);
		until(() -> !loads.isEmpty());
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Thread load = new Thread(loads.get(0));
		load.start();
		load.join();
		// the list and its adapter agree on the rows until the load tells the list
		assertEquals(list.getCount(), list.getAdapter().getCount());
		until(() -> list.getAdapter().getCount() == 4);

		// The messages above have no dates, so the order of 10086 and 95555 can vary; this finds
		// which of the two rows is 10086.
		int ads = text(list.getAdapter().getView(1, null, list), R.id.nameTv).equals("10086") ? 0 : 1;
		selectAndConfirm(screen, R.id.retrive_seleted_layout, ads);
		until(() -> phoneSms().size() == 3);
		// The contact's message, the bank's message and the draft stay.
		assertEquals(List.of("13900001111:friend", "95555:bank", "null:draft"), phoneSms());
	}

	@Test
	public void leavingThePageAsTheDefaultSmsAppAsksToGiveTheRoleBack() throws Exception {
		ProfileManager.getSmsDefaultPackageName().setValue("com.example.sms");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		ActivityController<MyFragmentActivity> page = smsPage();
		// Back as the default app asks to hand the role to the app remembered before, and keeps
		// the page open meanwhile.
		page.get().findViewById(R.id.btn_left).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent ask = shadowOf(page.get()).getNextStartedActivity();
		assertEquals("com.example.sms", ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		assertFalse(page.get().isFinishing());

		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
		// Once the role is back with the other app, resuming finishes the page.
		page.pause().resume();
		assertTrue(page.get().isFinishing());
	}
}
