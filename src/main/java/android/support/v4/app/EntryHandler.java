package android.support.v4.app;

/**
 * The app's own handler for composed vCard entries (kept in this package): onInit() before the
 * composer opens its cursor, onEntryCreated() after each entry; false from either stops it.
 */
public interface EntryHandler {
	/**
	 * Returning false here stops the composer before any cursor is opened.
	 */
	boolean onInit();

	boolean onEntryCreated();
}
