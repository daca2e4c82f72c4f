package com.renrilin.sync.util.module.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;
import com.renrilin.sync.util.module.sms.request.UploadSmsRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsSyncTest extends AppTest {

	private final Seen seen = new Seen();
	private ContentResolver resolver;
	private SmsContentObserver observer;

	@Before
	public void setUp() throws Exception {
		device.Device.installProviders();
		resolver = SyncApp.getInstance().getContentResolver();
		observer = SmsContentObserver.getInstance(null, null);
		// The module and its version table outlive the app between tests: start each test as a fresh install.
		runLocked(() -> observer.finalSmsInfoDB.deleteAll(SmsObserverInfo.class));
		SyncManager.getInstance().addListener(seen);
		// (adding it tells it the status left by the last test)
		seen.events.clear();
	}

	@After
	public void tearDown() {
		SyncManager.getInstance().removeListener(seen);
	}

	private long sms(String address, String body) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		return ContentUris.parseId(resolver.insert(Uri.parse("content://sms/inbox"), v));
	}

	/** "address body" of every message on the phone. */
	private List<String> phone() {
		List<String> out = new ArrayList<>();
		try (Cursor c = resolver.query(Sms.CONTENT_URI, new String[] { "address", "body" }, null, null, null)) {
			while (c.moveToNext())
				out.add(c.getString(0) + " " + c.getString(1));
		}
		Collections.sort(out);
		return out;
	}

	private List<String> cloud(String user) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject o : server.sms(user))
			out.add(o.getString("address") + " " + o.getString("body"));
		Collections.sort(out);
		return out;
	}

	private static boolean empty(SmsChangeSet changes) {
		return changes.added.isEmpty() && changes.updated.isEmpty() && changes.removed.isEmpty();
	}

	/** The cloud holds these messages (another phone's backup). */
	private void cloudHolds(String... bodies) throws Exception {
		JSONArray sms = new JSONArray();
		// Each message gets its own clientId and date: 100 and 1000 for the first, 101 and 1001
		// for the next. All are from 10086, so cloud() reads "10086 a".
		for (int i = 0; i < bodies.length; i++)
			sms.put(new JSONObject().put("smsId", "").put("clientId", "" + (100 + i)).put("address", "10086")
					.put("date", 1000 + i).put("read", 1).put("status", -1).put("type", 1).put("body", bodies[i]).put("protocol", 0));
		Result r = new Result();
		new UploadSmsRequest(sms.toString(), 0L, r).doPostWithHeaders();
		// Without this, a failed upload would only show as a later count mismatch.
		assertEquals(null, r.await().error);
	}

	@Test
	public void backupUploadsNewAndDeletedMessages() throws Exception {
		server.addUser("13820000001", "secret");
		signInQuietly("13820000001");
		long first = sms("10086", "hello");
		sms("10010", "world");
		runLocked(() -> SmsModule.getInstance().runSync());
		assertEquals(List.of("10010 world", "10086 hello"), cloud("13820000001"));
		// what went up is recorded: the next backup uploads it no more
		assertTrue(empty(observer.compareVersion(false)));

		resolver.delete(ContentUris.withAppendedId(Sms.CONTENT_URI, first), null, null);
		runLocked(() -> SmsModule.getInstance().runSync());
		// Deleting a message on the phone removes it from the cloud at the next backup.
		assertEquals(List.of("10010 world"), cloud("13820000001"));
		assertTrue(empty(observer.compareVersion(false)));
	}

	@Test
	public void downloadWritesTheCloudMessagesIntoThePhone() throws Exception {
		server.addUser("13820000002", "secret");
		signInQuietly("13820000002");
		cloudHolds("from the cloud");
		sms("10010", "local");
		boolean[] done = new boolean[1];
		SmsDownloadProcessor.start(new SmsSyncCallback() {
			// Only onComplete matters here; isCancelled never stops the download.
			public void setTotal(int total) {
			}

			public boolean isCancelled() {
				return false;
			}

			public void onProgress(int progress) {
			}

			public void onComplete() {
				done[0] = true;
			}
		});
		await(() -> done[0]);
		// The local message stays, and the cloud one is added beside it.
		assertEquals(List.of("10010 local", "10086 from the cloud"), phone());
		// what came down is known here: it is not uploaded back
		List<SmsObserverInfo> added = observer.compareVersion(false).added;
		// The only pending change is the local message, so the download recorded the cloud message
		// as known.
		assertEquals(1, added.size());
		assertEquals("local", added.get(0).getBody());
	}

	@Test
	public void providerChangeMakesTheModuleAskForASync() throws Exception {
		server.addUser("13820000003", "secret");
		signIn("13820000003");
		// the login registers the module's observer on a worker
		await(() -> shadowOf(resolver).getContentObservers(Uri.parse("content://mms-sms/")).contains(observer));
		sms("10086", "hello");
		await(() -> seen.events.contains("SMS STATUS_PROCESSING") && seen.events.contains("null STATUS_ALL_DONE"));
		// The automatic sync uploaded the one message.
		assertEquals(1, server.sms("13820000003").size());
	}

	@Test
	public void checkReportsTheCloudCountAndThatASyncIsNeeded() throws Exception {
		server.addUser("13820000004", "secret");
		signInQuietly("13820000004");
		cloudHolds("a", "b", "c");
		sms("10010", "x");
		sms("10010", "y");
		runLocked(() -> SmsModule.getInstance().showSyncInfos());
		// Three cloud messages against two on the phone, so a sync is asked for. Only the cloud
		// count is checked.
		await(() -> seen.events.containsAll(List.of("SMS cloud 3", "SMS STATUS_CHECK_DONE_NEED_2_SYNC")));
	}
}
