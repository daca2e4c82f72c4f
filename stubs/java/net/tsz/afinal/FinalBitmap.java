// Stand-in for the afinal library's image loader (FinalBitmap).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	// loads the image at url (http:, https: or file:) off the main thread and shows it in view
	public void display(ImageView view, String url) {
		// Unlike afinal, nothing is cached: each call loads the image again.
		POOL.execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.w("FinalBitmap", "cannot load " + url, e);
			}
			if (bitmap != null) {
				Bitmap shown = bitmap;
				new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(shown));
			}
		});
	}
}
