package com.renrilin.sync.util.module.contact.vcard;

/**
 * Second interpreter of VCardReader. Nothing reads anything back from it, so it ignores every
 * event.
 */
public class PostProcessor implements VCardInterpreter {
	public void onVCardStarted() {
	}

	public void onVCardEnded() {
	}

	public void onEntryStarted() {
	}

	public void onEntryEnded() {
	}

	/**
	 * Each property is still delivered here and dropped without being kept.
	 */
	public void onPropertyCreated(VCardProperty property) {
	}
}
