package com.renrilin.sync.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;
import com.renrilin.sync.util.module.calllog.observer.CalllogContentObserver;
import com.renrilin.sync.util.module.contact.SyncLock;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.LoginRequest;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import syncserver.SyncServer;

/** Base of the app tests: one server replacement for the whole run, pointed at by the app's server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The server replacement, on the port of the app's server setting (set for the test run in the pom). */
	protected static final SyncServer server = SyncServer.start(
			Integer.parseInt(System.getProperty("syncutil.server").replaceAll(".*:", "")));

	/** Runs the main looper until the condition holds (the HTTP client answers on the main thread). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Twenty seconds in all. The main looper is idled between checks so callbacks posted to it
		// can make the condition true.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// A short sleep lets worker threads make progress without a busy spin.
			Thread.sleep(5);
		}
	}

	/** Logs the app in with an account of the server replacement (password "secret"), as the login screen does. */
	protected static User signIn(String phone) throws Exception {
		Result r = new Result();
		new LoginRequest(phone, "secret", r).doPost();
		// Sets the user as the login screen does. A failed login leaves value null, and null is
		// then passed to setUser.
		SyncApp.getInstance().setUser((User) r.await().value);
		return SyncApp.getInstance().getAccount();
	}

	/**
	 * Logs in with the SMS and call-log observers that the login registers taken off again, so that the test's
	 * own changes on the phone start no sync besides the test's.
	 */
	protected static User signInQuietly(String phone) throws Exception {
		ContentResolver resolver = SyncApp.getInstance().getContentResolver();
		// These are the observer objects the login registers, so the wait below can find them and
		// they can be removed.
		ContentObserver sms = SmsContentObserver.getInstance(null, null), calls = CalllogContentObserver.getInstance(null, null);
		// Removed first, so an observer that was already registered does not satisfy the wait
		// below.
		resolver.unregisterContentObserver(sms);
		resolver.unregisterContentObserver(calls);
		User user = signIn(phone);
		// Waits until the login has registered both observers again, and only then removes them.
		await(() -> shadowOf(resolver).getContentObservers(Uri.parse("content://mms-sms/")).contains(sms)
				&& shadowOf(resolver).getContentObservers(CallLog.Calls.CONTENT_URI).contains(calls));
		resolver.unregisterContentObserver(sms);
		resolver.unregisterContentObserver(calls);
		return user;
	}

	/** Runs work on a worker under the sync lock, as the sync controller runs a module, and waits for it. */
	protected static void runLocked(Runnable work) throws Exception {
		Thread t = new Thread(() -> {
			// The same lock the sync controller takes, so the work cannot overlap a running
			// module.
			synchronized (SyncLock.LOCK) {
				work.run();
			}
		});
		// Daemon, so a stuck worker does not keep the test JVM alive after await times out.
		t.setDaemon(true);
		t.start();
		// Waits through await so the main looper keeps running while the worker may post to it.
		await(() -> !t.isAlive());
	}

	/** A sync listener that writes down what it is told: "SMS STATUS_SYNC_DONE", "SMS local 2", "SMS cloud 3". */
	public static final class Seen implements SyncListener {
		/**
		 * Copy-on-write, because events can be added from worker threads while the test reads the
		 * list.
		 */
		public final List<String> events = new CopyOnWriteArrayList<>();

		@Override
		public void onModuleProgress(ModuleName module, int count, int total) {
		}

		@Override
		public void onModuleFlag(ModuleName module, int count, boolean changed) {
			events.add(module + " cloud " + count);
		}

		@Override
		public void onModuleStatus(ModuleName module, ModuleStatus status) {
			events.add(module + " " + status);
		}

		@Override
		public void onModuleResult(ModuleName module, int count, boolean changed) {
			events.add(module + " local " + count);
		}
	}

	/** True when no other thread runs the app's code or its HTTP client. */
	protected static boolean quiet() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// A thread with a frame in the app's packages or in the HTTP client's package
				// counts as busy. The caller's own thread is ignored.
				if (thread.getKey() != Thread.currentThread() && (frame.getClassName().startsWith("com.renrilin.")
						|| frame.getClassName().startsWith("net.tsz."))) {
					return false;
				}
			}
		}
		return true;
	}

	/** A listener that keeps what it is told. */
	public static final class Result implements ResultListener {
		public Object value;
		public String error;
		public boolean done;

		@Override
		public void onSuccess(Object result) {
			value = result;
			done = true;
		}

		@Override
		public void onFailed(String msg) {
			error = msg;
			done = true;
		}

		public Result await() throws Exception {
			// done is set by a callback on the main thread, which the looper idling in await
			// delivers.
			AppTest.await(() -> done);
			return this;
		}
	}
}
