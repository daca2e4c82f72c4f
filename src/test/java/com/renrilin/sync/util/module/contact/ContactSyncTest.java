package com.renrilin.sync.util.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.module.contact.request.UploadContactRequest;
import com.renrilin.sync.util.module.contact.utils.IDMapperHelper;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.request.LoginRequest;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

public class ContactSyncTest extends AppTest {

	private SyncApp app;
	private ContentResolver resolver;
	private User otherDevice;

	@Before
	public void setUp() throws Exception {
		device.Device.installProviders();
		app = SyncApp.getInstance();
		resolver = app.getContentResolver();
		// The module's id map and version store outlive the app between tests: start each test as a fresh install,
		// whose empty phone the store takes as synced.
		IDMapperHelper.getInstance().resetKeyValue();
		ContactsContentObserver observer = ContactsContentObserver.getInstance(null, null);
		observer.updateLastVersion(observer.compareVersion(false));
		observer.mLastVersionMap.clear();
		// The tests start the syncs; those the observer starts on its own would outlive the test.
		observer.unregisterContentObserver(app);
	}

	/** Logs in twice: this phone, and another device that changes the cloud copy. */
	private void login(String phone) throws Exception {
		server.addUser(phone, "secret");
		// Each login opens its own session for the same account: users[0] is this phone and
		// users[1] is the other device.
		User[] users = new User[2];
		for (int i = 0; i < 2; i++) {
			Result r = new Result();
			new LoginRequest(phone, "secret", r).doPost();
			users[i] = (User) r.await().value;
		}
		otherDevice = users[1];
		// The app's own login handling would also register the contact observer, whose automatic syncs outlive the test.
		app.removeUserObserver((Observer) app);
		app.setUser(users[0]);
	}

	/** The other device uploads vCard text (a card with only VCARDID deletes that card). */
	private void cloudUpload(String vcards) {
		User me = app.getAccount();
		// Uploading under the other device's session makes the change reach this phone as a cloud
		// change. Restoring me keeps later syncs on this phone's session.
		app.setUser(otherDevice);
		new UploadContactRequest(vcards, new Result()).doSync();
		app.setUser(me);
	}

	private static String card(String name, String number) {
		// With a null number there is no TEL line, which gives a name-only card. Lines end in
		// CRLF, as vCard text requires.
		return "BEGIN:VCARD\r\nVERSION:3.0\r\nN:;" + name + ";;;\r\nFN:" + name + "\r\n"
				+ (number == null ? "" : "TEL;TYPE=CELL:" + number + "\r\n") + "END:VCARD\r\n";
	}

	/** Runs the contact module's part of a sync as the sync controller does, and waits for it to end. */
	private void sync() throws Exception {
		Thread t = new Thread(() -> ContactModule.getInstance().runSync());
		t.start();
		await(() -> !t.isAlive());
	}

	private long addContact(String name, String... numbers) {
		// The provider gives the raw contact its contact_id; only the data rows carry the name and
		// numbers.
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.GIVEN_NAME, name);
		resolver.insert(Data.CONTENT_URI, v);
		for (String number : numbers) {
			v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, id);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			resolver.insert(Data.CONTENT_URI, v);
		}
		return id;
	}

	private void setNumber(long rawContactId, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.NUMBER, number);
		// This changes every phone row of the contact; with one number, that is the single row.
		resolver.update(Data.CONTENT_URI, v, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(rawContactId), Phone.CONTENT_ITEM_TYPE });
	}

	/** "name number..." of every live phone contact, sorted. */
	private String phone() {
		List<String> out = new ArrayList<>();
		// A phone deletion only marks the raw contact deleted, so deleted rows are filtered out
		// here.
		try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID, "display_name" },
				"deleted=0", null, null)) {
			while (c.moveToNext()) {
				StringBuilder sb = new StringBuilder(c.getString(1));
				try (Cursor p = resolver.query(Data.CONTENT_URI, new String[] { Phone.NUMBER },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { c.getString(0), Phone.CONTENT_ITEM_TYPE }, Phone.NUMBER)) {
					while (p.moveToNext())
						sb.append(' ').append(p.getString(0));
				}
				out.add(sb.toString());
			}
		}
		Collections.sort(out);
		return out.toString();
	}

	/** The same view of the user's live cloud cards. */
	private String cloud(String user) {
		List<String> out = new ArrayList<>();
		for (String text : server.contacts(user)) {
			VCard card = Ezvcard.parse(text).first();
			StringBuilder sb = new StringBuilder(card.getFormattedName().getValue());
			List<String> numbers = new ArrayList<>();
			card.getTelephoneNumbers().forEach(t -> numbers.add(t.getText()));
			Collections.sort(numbers);
			numbers.forEach(n -> sb.append(' ').append(n));
			out.add(sb.toString());
		}
		Collections.sort(out);
		return out.toString();
	}

	@Test
	public void phoneChangesReachTheServerAndServerAddsReachThePhone() throws Exception {
		login("13810000001");
		long alice = addContact("Alice", "13911110001");
		sync();
		assertEquals("[Alice 13911110001]", cloud("13810000001"));

		setNumber(alice, "13911110002");
		sync();
		assertEquals("[Alice 13911110002]", cloud("13810000001"));

		cloudUpload(card("Bob", "13922220001"));
		// The cloud add and the phone delete meet in one sync, and each must reach the other side.
		resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, alice), null, null);
		sync();
		assertEquals("[Bob 13922220001]", phone());
		assertEquals("[Bob 13922220001]", cloud("13810000001"));
	}

	/** Runs the module's check as the sync controller does; answers what its listeners heard. */
	private List<String> check() throws Exception {
		Seen seen = new Seen();
		SyncManager.getInstance().addListener(seen);
		Thread t = new Thread(() -> ContactModule.getInstance().showSyncInfos());
		t.start();
		await(() -> !t.isAlive());
		// Running whatever the check left queued on the main looper lets its reports reach seen
		// before seen is removed.
		shadowOf(Looper.getMainLooper()).idle();
		SyncManager.getInstance().removeListener(seen);
		return seen.events;
	}

	@Test
	public void checkTellsWhetherASyncIsNeededWithLocalAndCloudCounts() throws Exception {
		login("13810000002");
		// The controller keeps its status between tests, and drops check results while it reads "syncing".
		sync();
		addContact("Alice", "13911120001");
		addContact("Bob", "13911120002");
		cloudUpload(card("Carol", "13911120003"));
		List<String> before = check();
		assertTrue(before.toString(), before.contains("CONTACT STATUS_CHECK_DONE_NEED_2_SYNC"));
		// Two phone contacts against one cloud card.
		assertTrue(before.toString(), before.contains("CONTACT local 2") && before.contains("CONTACT cloud 1"));

		sync();
		List<String> after = check();
		assertTrue(after.toString(), after.contains("CONTACT STATUS_CHECK_DONE"));
		// After the sync, both sides hold Alice, Bob and Carol.
		assertTrue(after.toString(), after.contains("CONTACT local 3") && after.contains("CONTACT cloud 3"));
	}

	@Test
	public void nameOnlyCardsAreRemovedOnBothSides() throws Exception {
		login("13810000005");
		addContact("Erin");
		addContact("Frank", "13911160001");
		cloudUpload(card("Grace", null));
		sync();
		// Erin and Grace have no number, so the sync drops them from both the phone and the cloud.
		assertEquals("[Frank 13911160001]", phone());
		assertEquals("[Frank 13911160001]", cloud("13810000005"));
	}

	@Test
	public void anEqualPhoneAndCloudPairIsKeptOnceAsItIs() throws Exception {
		login("13810000006");
		long heidi = addContact("Heidi", "13911170001");
		cloudUpload(card("Heidi", "13911170001"));
		// These are the cloud texts before the sync. They must come through it unchanged, so the
		// pair is neither uploaded again nor rewritten.
		List<String> cloudCards = server.contacts("13810000006");
		sync();
		assertEquals("[Heidi 13911170001]", phone());
		// The same raw contact is still live, so the phone copy was not deleted and added back.
		try (Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, heidi), null, "deleted=0", null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals(cloudCards, server.contacts("13810000006"));
	}

	@Test
	public void aServerDeletionIsAppliedOnThePhone() throws Exception {
		login("13810000007");
		addContact("Ivan", "13911180001");
		addContact("Judy", "13911180002");
		sync();
		for (String text : server.contacts("13810000007"))
			if (text.contains("FN:Ivan"))
				cloudUpload("BEGIN:VCARD\r\nVERSION:3.0\r\nVCARDID:" + ezvcard.VCardUtil.getVcardId(Ezvcard.parse(text).first()) + "\r\nEND:VCARD\r\n");
		// This confirms the deletion reached the server before the phone syncs.
		assertEquals("[Judy 13911180002]", cloud("13810000007"));
		sync();
		assertEquals("[Judy 13911180002]", phone());
	}
}
