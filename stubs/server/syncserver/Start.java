// The start: runs the app on its host, Robolectric, against the server replacement and the phone's provider
// stand-ins; saves the launcher screen as a PNG (target/screen.png) and prints the texts it shows.
package syncserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import device.Device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		SyncServer server = SyncServer.start(0);
		// the app reads its server setting when it is created
		System.setProperty("syncutil.server", server.address());
		System.setProperty("syncutil.screen", args.length > 0 ? args[0] : "target/screen.png");
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Device.installProviders();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String path = System.getProperty("syncutil.screen");
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + path);
		printTexts(screen);
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
