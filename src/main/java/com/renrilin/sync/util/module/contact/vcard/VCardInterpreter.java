package com.renrilin.sync.util.module.contact.vcard;

/**
 * Receives the events of a VCardParser, in the order the text gives them.
 */
public interface VCardInterpreter {
	void onVCardStarted();

	void onVCardEnded();

	void onEntryStarted();

	void onEntryEnded();

	/**
	 * Called only between onEntryStarted and onEntryEnded. VERSION lines are never passed on.
	 */
	void onPropertyCreated(VCardProperty property);
}
