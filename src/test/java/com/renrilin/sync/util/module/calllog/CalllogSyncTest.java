package com.renrilin.sync.util.module.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.renrilin.sync.util.AppTest;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.observer.CalllogContentObserver;
import com.renrilin.sync.util.module.calllog.request.UploadCalllogRequest;

import org.android.agoo.CalllogDiff;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalllogSyncTest extends AppTest {

	/**
	 * Collects what SyncManager reports to its listeners as "MODULE status" lines. JUnit makes a
	 * fresh one for each test.
	 */
	private final Seen seen = new Seen();
	private ContentResolver resolver;
	private CalllogContentObserver observer;

	@Before
	public void setUp() throws Exception {
		device.Device.installProviders();
		resolver = SyncApp.getInstance().getContentResolver();
		observer = CalllogContentObserver.getInstance(null, null);
		// The module, its stored call log and its id map outlive the app between tests: start each test as a fresh install.
		runLocked(() -> {
			CallLogCache.getInstance().clearMappings();
			observer.updateLastVersion(new CalllogDiff());
		});
		SyncManager.getInstance().addListener(seen);
		// (adding it tells it the status left by the last test)
		seen.events.clear();
	}

	@After
	public void tearDown() {
		// SyncManager outlives the test. Without this, each test's listener would stay added and
		// keep collecting.
		SyncManager.getInstance().removeListener(seen);
	}

	private long call(String number) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.DATE, System.currentTimeMillis() - 60000);
		v.put(Calls.DURATION, 30);
		v.put(Calls.TYPE, Calls.INCOMING_TYPE);
		v.put(Calls.NEW, 0);
		return ContentUris.parseId(resolver.insert(Calls.CONTENT_URI, v));
	}

	/** The cloud holds a call with this number (another phone's). */
	private void cloudHolds(String number) throws Exception {
		// An empty callLogId with a callTempId makes the server add the call as new. It is dated
		// two minutes back; the phone's calls are dated one minute back.
		JSONObject call = new JSONObject().put("callLogId", "").put("callTempId", "900").put("number", number)
				.put("date", System.currentTimeMillis() - 120000).put("duration", 5).put("type", Calls.OUTGOING_TYPE)
				.put("isRead", 1);
		Result r = new Result();
		new UploadCalllogRequest("[" + call + "]", r).doPostWithHeaders();
		// Without this, a failed upload would only show later as a confusing list mismatch.
		assertEquals(null, r.await().error);
	}

	private List<String> phone() {
		List<String> out = new ArrayList<>();
		try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[] { Calls.NUMBER }, null, null, null)) {
			while (c.moveToNext())
				out.add(c.getString(0));
		}
		// Sorting lets the lists compare equal whatever order the provider returns.
		Collections.sort(out);
		return out;
	}

	private List<String> cloud(String user) throws Exception {
		List<String> out = new ArrayList<>();
		for (JSONObject o : server.callLogs(user))
			out.add(o.getString("number"));
		Collections.sort(out);
		return out;
	}

	@Test
	public void syncUploadsLocalCallsAndDeletionsAndWritesTheCloudCallsIntoThePhone() throws Exception {
		server.addUser("13830000001", "secret");
		signInQuietly("13830000001");
		cloudHolds("10086");
		long local = call("10010");
		runLocked(() -> CalllogModule.getInstance().runSync());
		assertEquals(List.of("10010", "10086"), cloud("13830000001"));
		assertEquals(List.of("10010", "10086"), phone());
		// Once both sides agree, the stored version matches the phone, downloaded call included,
		// so nothing is left to upload.
		CalllogDiff left = observer.compareVersion(false);
		assertTrue(left.deleted.isEmpty() && left.added.isEmpty() && left.updated.isEmpty());

		resolver.delete(ContentUris.withAppendedId(Calls.CONTENT_URI, local), null, null);
		runLocked(() -> CalllogModule.getInstance().runSync());
		assertEquals(List.of("10086"), cloud("13830000001"));
		assertEquals(List.of("10086"), phone());
	}

	@Test
	public void aPhoneCallThatTheCloudHoldsAsDeletedStaysOnThePhoneAndGoesUpAgain() throws Exception {
		server.addUser("13830000004", "secret");
		signInQuietly("13830000004");
		cloudHolds("10000");
		runLocked(() -> CalllogModule.getInstance().runSync());
		long local = call("10010");
		long date;
		// The cloud copy below uses this call's stored date, so it matches the phone call in
		// number, date, duration and type.
		try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[] { Calls.DATE }, Calls._ID + "=" + local, null, null)) {
			c.moveToFirst();
			date = c.getLong(0);
		}
		// since the last sync, another phone uploaded the same call and deleted it
		JSONObject same = new JSONObject().put("callLogId", "").put("callTempId", "900").put("number", "10010").put("date", date)
				.put("duration", 30).put("type", Calls.INCOMING_TYPE).put("isRead", 1);
		Result r = new Result();
		new UploadCalllogRequest("[" + same + "]", r).doPostWithHeaders();
		r.await();
		String id = server.callLogs("13830000004").stream().filter(o -> o.optString("number").equals("10010")).findFirst().get()
				.getString("callLogId");
		r = new Result();
		// An entry with only callLogId and an empty callTempId deletes that cloud call.
		new UploadCalllogRequest("[" + new JSONObject().put("callLogId", id).put("callTempId", "") + "]", r).doPostWithHeaders();
		assertEquals(null, r.await().error);

		runLocked(() -> CalllogModule.getInstance().runSync());
		assertEquals(List.of("10000", "10010"), phone());
		assertEquals(List.of("10000", "10010"), cloud("13830000004"));
	}

	@Test
	public void providerChangeMakesTheModuleAskForASync() throws Exception {
		server.addUser("13830000002", "secret");
		signIn("13830000002");
		// the login registers the module's observer on a worker
		await(() -> shadowOf(resolver).getContentObservers(Calls.CONTENT_URI).contains(observer));
		// Clearing here means only log lines from the burst below are counted at the end.
		ShadowLog.clear();
		// a burst of changes asks for one sync
		for (String number : List.of("10086", "10087", "10088")) {
			call(number);
			Thread.sleep(50);
		}
		await(() -> seen.events.contains("CALLLOG STATUS_PROCESSING") && seen.events.contains("null STATUS_ALL_DONE"));
		assertEquals(List.of("10086", "10087", "10088"), cloud("13830000002"));
		// The three inserts, 50 ms apart, made one CalllogObserverCallback line, not three.
		assertEquals(1, ShadowLog.getLogsForTag("CalllogObserverCallback").size());
	}

	@Test
	public void checkReportsLocalAndCloudCounts() throws Exception {
		server.addUser("13830000003", "secret");
		signInQuietly("13830000003");
		cloudHolds("10086");
		call("10010");
		call("10011");
		runLocked(() -> CalllogModule.getInstance().showSyncInfos());
		// Two phone calls against one cloud call, so the counts differ and a sync is asked for.
		await(() -> seen.events.containsAll(List.of("CALLLOG local 2", "CALLLOG cloud 1", "CALLLOG STATUS_CHECK_DONE_NEED_2_SYNC")));
	}
}
