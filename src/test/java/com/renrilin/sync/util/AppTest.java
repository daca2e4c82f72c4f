package com.renrilin.sync.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrilin.sync.util.protocol.ResultListener;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import syncserver.SyncServer;

/** Base of the app tests: one server replacement for the whole run, pointed at by the app's server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The server replacement, on the port of the app's server setting (set for the test run in the pom). */
	protected static final SyncServer server = SyncServer.start(
			Integer.parseInt(System.getProperty("syncutil.server").replaceAll(".*:", "")));

	/** Runs the main looper until the condition holds (the HTTP client answers on the main thread). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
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
			AppTest.await(() -> done);
			return this;
		}
	}
}
