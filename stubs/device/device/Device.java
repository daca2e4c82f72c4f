// Stands in for the phone itself: puts the SMS, call log and contacts provider stand-ins in place under Robolectric.
package device;

import org.robolectric.Robolectric;

public final class Device {
	private Device() {
	}

	public static void installProviders() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}
}
