package com.renrilin.sync.util.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.ListRefreshFragment;
import com.renrilin.sync.util.fragments.impl.ContactMergeFragment;
import com.renrilin.sync.util.fragments.impl.RecoverContactFragment;
import com.renrilin.sync.util.fragments.impl.RetriveContactFragment;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.module.contact.request.UploadContactRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import device.Device;

public class ContactScreensTest extends AppTest {
	/**
	 * Counts users across the tests of this class, so each test signs in as a new server user: the
	 * first gets phone "13908001000", the next "13908001001".
	 */
	private static int users;
	private final Seen seen = new Seen();
	private String phone;

	@Before
	public void setUp() throws Exception {
		Device.installProviders();
		// The modules, their id map and version store outlive the app between tests: start as a fresh install.
		SyncManager.getInstance().onUserLogout();
		ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
		// Waits until the contacts observer reports no deleted contacts left after the logout, so
		// a test never starts with deletions pending.
		await(() -> observer.compareVersion(false).deletedInfos.isEmpty());
		phone = "1390800" + (1000 + users++);
		server.addUser(phone, "secret");
		// Only the syncs the tests start: the login would register the change observers, whose syncs outlive the test.
		SyncApp.getInstance().removeUserObserver((Observer) SyncApp.getInstance());
		signIn(phone);
		// Added after the sign-in, so the listener records only the statuses of syncs the test
		// starts.
		SyncManager.getInstance().addListener(seen);
	}

	@After
	public void tearDown() {
		// SyncManager is a single instance for the whole run, so a listener left on it would
		// collect the next test's events.
		SyncManager.getInstance().removeListener(seen);
	}

	/**
	 * A vCard 3.0 with CRLF line ends. With an id, the card replaces that server card; without
	 * one, the server adds a new card. The server numbers a user's cards from 1 in upload order:
	 * in the first test, 1 is Ann and 3 is Dan.
	 */
	private static String card(String name, String tel, String id) {
		return "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nN:" + name + ";;;;\r\nTEL:" + tel
				+ (id == null ? "" : "\r\nVCARDID:" + id) + "\r\nEND:VCARD\r\n";
	}

	/**
	 * A card holding only VCARDID deletes the server card with that id.
	 */
	private static String deletion(int id) {
		return "BEGIN:VCARD\r\nVERSION:3.0\r\nVCARDID:" + id + "\r\nEND:VCARD\r\n";
	}

	/** Another device's upload. */
	private static void upload(String cards) {
		new UploadContactRequest(cards, new Result()).doSync();
	}

	/** Runs the main looper, its clock going forward, until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	/**
	 * The events only grow. A second sync in one test must clear them first, or the earlier
	 * STATUS_ALL_DONE ends the wait at once.
	 */
	private void sync(List<String> names) throws Exception {
		SyncManager.getInstance().startSync();
		until(() -> seen.events.contains("null STATUS_ALL_DONE") && phoneContacts().equals(names));
	}

	/** Waits for the status check the screen asked for: one left running would outlive the test. */
	private void checked() throws Exception {
		until(() -> seen.events.contains("null STATUS_CHECK_ALL_DONE"));
	}

	/** "name number..." of each contact on the phone. */
	private static List<String> phoneContacts() {
		// Keyed by raw contact id, so one contact's numbers end up on one line: "Eve 555" and then
		// "Eve 556" become "Eve 555 556". Only phone rows of contacts not marked deleted count.
		Map<Long, String> contacts = new TreeMap<>();
		try (Cursor c = SyncApp.getInstance().getContentResolver().query(Data.CONTENT_URI, new String[] {Data.RAW_CONTACT_ID,
				"display_name", Phone.NUMBER}, "mimetype=? AND deleted=0", new String[] {Phone.CONTENT_ITEM_TYPE}, null)) {
			while (c.moveToNext()) {
				contacts.merge(c.getLong(0), c.getString(1) + " " + c.getString(2), (a, b) -> a + b.substring(b.indexOf(' ')));
			}
		}
		List<String> out = new ArrayList<>(contacts.values());
		// Sorted by text, so the result does not depend on raw contact ids.
		Collections.sort(out);
		return out;
	}

	private List<String> serverCards() {
		List<String> out = new ArrayList<>();
		for (String c : server.contacts(phone)) {
			// (?s) lets .* run across the CRLFs; "…FN:Ann…TEL:111…" becomes "Ann 111".
			out.add(c.replaceAll("(?s).*FN:(\\S+).*TEL:(\\S+).*", "$1 $2"));
		}
		Collections.sort(out);
		return out;
	}

	private static void addPhoneContact(String name, String tel) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// The back references in the next two inserts take the raw contact id from this first
		// insert's result.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, tel).build());
		SyncApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/** The screen as the app opens it: MyFragmentActivity with the fragment class. */
	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
	}

	private static Intent screen(Class<?> fragment) {
		return new Intent(SyncApp.getInstance(), MyFragmentActivity.class).putExtra("fragment", fragment);
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The text of view id in each row on screen. */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(id);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}

	private static String selected(Activity screen) {
		return ((TextView) screen.findViewById(R.id.retrive_seleted_num)).getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void timeMachineListsVersionsPreviewsAndRestoresOne() throws Exception {
		upload(card("Ann", "111", null) + card("Bob", "222", null) + card("Dan", "444", null));
		// Ann gets a new number, Dan (card 3) is deleted and Cid is added, so the server keeps two
		// versions.
		upload(card("Ann", "119", "1") + deletion(3) + card("Cid", "333", null));
		sync(List.of("Ann 119", "Bob 222", "Cid 333"));

		Activity versions = open(screen(RecoverContactFragment.class));
		ListView rows = list(versions);
		until(() -> texts(rows, R.id.recover_contact_num).equals(List.of("", "3")));
		// This opens the earlier version, with Ann 111, Bob 222 and Dan 444.
		rows.performItemClick(null, 2, 0);
		Activity preview = open(shadowOf(versions).getNextStartedActivity());
		View pager = preview.findViewById(R.id.id_vp);
		until(() -> pager.getVisibility() == View.VISIBLE);
		List<List<String>> pages = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			((ViewGroup) preview.findViewById(R.id.id_indicator)).getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			pages.add(texts(((ListRefreshFragment) preview.getFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.id_vp + ":" + i)).refreshView.getRefreshableView(), R.id.name));
		}
		// The three pages list Dan, deleted since that version; Cid, added since; and Ann,
		// changed.
		assertEquals(List.of(List.of("Dan"), List.of("Cid"), List.of("Ann")), pages);

		preview.findViewById(R.id.btn_recover).performClick();
		until(preview::isFinishing);
		assertEquals(List.of("Ann 111", "Bob 222", "Dan 444"), phoneContacts());
		assertEquals(List.of("Ann 111", "Bob 222", "Dan 444"), serverCards());
		// the next sync does not take the restore for changes on the phone
		seen.events.clear();
		sync(List.of("Ann 111", "Bob 222", "Dan 444"));
		assertEquals(List.of("Ann 111", "Bob 222", "Dan 444"), serverCards());
	}

	@Test
	public void deletedContactsAreListedSearchedSortedAndRecoveredToThePhone() throws Exception {
		// The ids are 1 Dan, 2 Bob, 3 Ann and 4 Cid, so name order differs from upload order.
		upload(card("Dan", "444", null) + card("Bob", "222", null) + card("Ann", "111", null) + card("Cid", "333", null));
		upload(deletion(1) + deletion(2) + deletion(3) + deletion(4));

		Activity screen = open(screen(RetriveContactFragment.class));
		ListView rows = list(screen);
		// The list has two rows more than there are contacts: 4 contacts give 6 rows here, and 10
		// give 12 below.
		until(() -> rows.getAdapter().getCount() == 6);
		screen.findViewById(R.id.btn_right).performClick();
		shadowOf(SyncApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.byName).performClick();
		until(() -> texts(rows, R.id.nameTv).equals(List.of("Ann", "Bob", "Cid", "Dan")));
		assertEquals(List.of("A", "B", "C", "D"), texts(screen.findViewById(R.id.listView), R.id.contentTv));

		screen.findViewById(R.id.btn_right_search).performClick();
		((TextView) screen.findViewById(R.id.editText)).setText("an");
		until(() -> texts(rows, R.id.nameTv).equals(List.of("Ann", "Dan")));
		// Child 1 is Ann's row; recovering it leaves Dan.
		rows.getChildAt(1).performClick();
		until(() -> selected(screen).equals("（1）"));
		screen.findViewById(R.id.retrive_seleted_layout).performClick();
		confirm();
		until(() -> texts(rows, R.id.nameTv).equals(List.of("Dan")));
		// All, while searching: the contacts found.
		screen.findViewById(R.id.retrive_all_layout).performClick();
		confirm();
		until(() -> texts(rows, R.id.nameTv).isEmpty());

		screen.findViewById(R.id.left_wave_layout).performClick();
		until(() -> texts(rows, R.id.nameTv).equals(List.of("Bob", "Cid")));
		sync(List.of("Ann 111", "Dan 444"));
		checked();
	}

	@Test
	public void sideLabelsCoverEveryDeletedContactOnScreen() throws Exception {
		StringBuilder cards = new StringBuilder(), deletions = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			// Names C1 to C10 with numbers "101" to "1010".
			cards.append(card("C" + i, "10" + i, null));
			deletions.append(deletion(i));
		}
		upload(cards.toString());
		upload(deletions.toString());
		Activity screen = open(screen(RetriveContactFragment.class));
		ListView rows = list(screen), labels = screen.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() == 12);
		// one label beside each contact row shown, at the top and scrolled down
		assertEquals(texts(rows, R.id.nameTv).size(), labels.getAdapter().getCount());
		// Scrolling changes which rows are shown, and the labels must follow.
		rows.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(texts(rows, R.id.nameTv).size(), labels.getAdapter().getCount());
	}

	@Test
	public void duplicateContactsAreListedAndTheChosenGroupMerged() throws Exception {
		addPhoneContact("Eve", "555");
		addPhoneContact("Eve", "556");
		addPhoneContact("Fay", "666");
		addPhoneContact("Fay", "667");
		// Gus has no duplicate, so only the Eve and Fay groups are listed.
		addPhoneContact("Gus", "777");

		List<Runnable> loads = new ArrayList<>();
		// The load is held back instead of run. It then runs on a thread of the test's own while
		// the main looper stands still, and later tasks go back to the pool.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Activity screen = open(screen(ContactMergeFragment.class));
		ListView groups = list(screen);
		until(() -> !loads.isEmpty());
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Thread load = new Thread(loads.get(0));
		load.start();
		load.join();
		// the list and its adapter agree on the rows until the load tells the list
		assertEquals(groups.getCount(), groups.getAdapter().getCount());
		until(() -> texts(groups, R.id.name_txt).equals(List.of("Eve", "Fay")));
		// Position 1 picks Eve's group: after the merge, Eve has both numbers and Fay stays as two
		// contacts.
		groups.performItemClick(null, 1, 0);
		until(() -> selected(screen).equals("（1）"));
		screen.findViewById(R.id.retrive_seleted_layout).performClick();
		confirm();
		until(() -> phoneContacts().equals(List.of("Eve 555 556", "Fay 666", "Fay 667", "Gus 777")));
		checked();
	}
}
