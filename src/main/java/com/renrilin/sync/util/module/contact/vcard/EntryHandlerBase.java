package com.renrilin.sync.util.module.contact.vcard;

import com.renrilin.sync.util.module.contact.vcard.composer.GroupedVCardEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns parser events into entries and hands each finished entry to the entry handlers. Entries
 * are GroupedVCardEntry, so numeric CATEGORIES values become group memberships.
 */
public class EntryHandlerBase implements VCardInterpreter {
	private final int vcardType;
	private final List<ContentSessionBase> handlers = new ArrayList<ContentSessionBase>();
	private final List<VCardEntry> parents = new ArrayList<VCardEntry>();
	private VCardEntry current;

	public EntryHandlerBase(int vcardType) {
		this.vcardType = vcardType;
	}

	public void addEntryHandler(ContentSessionBase handler) {
		handlers.add(handler);
	}

	public void onVCardStarted() {
		for (ContentSessionBase handler : handlers)
			handler.onStart();
	}

	public void onVCardEnded() {
		for (ContentSessionBase handler : handlers)
			handler.onEnd();
	}

	public void onEntryStarted() {
		// A nested entry pushes the outer one, and onEntryEnded pops it back. So a nested entry
		// reaches the handlers before its parent.
		if (current != null)
			parents.add(current);
		current = new GroupedVCardEntry(vcardType, null);
	}

	public void onEntryEnded() {
		// An end without a matching start is ignored.
		if (current == null)
			return;
		for (ContentSessionBase handler : handlers)
			handler.onEntryCreated(current);
		current = parents.isEmpty() ? null : parents.remove(parents.size() - 1);
	}

	public void onPropertyCreated(VCardProperty property) {
		if (current != null)
			current.addProperty(property);
	}

	public void clear() {
		current = null;
		parents.clear();
	}
}
