package android.support.v4.app;

/**
 * The app's own handler for composed vCard entries (the obfuscator put it in this package):
 * a() before the composer opens its cursor, b() after each entry; false from either stops it.
 */
public interface l {
	boolean a();

	boolean b();
}
