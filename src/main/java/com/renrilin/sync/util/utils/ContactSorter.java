package com.renrilin.sync.util.utils;

import android.icu.text.AlphabeticIndex;

import com.renrilin.sync.util.pojo.DeleteContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Index letters of contact names (pinyin initials for Chinese names), as the side labels of a list
 * sorted by name.
 */
public final class ContactSorter {
	private static ContactSorter instance;
	private final AlphabeticIndex.ImmutableIndex<Integer> index;

	private ContactSorter() {
		// Pinyin initials come from the Chinese locale and the English labels are added to them.
		// The index is immutable, so getBucket can be called from any thread.
		index = new AlphabeticIndex<Integer>(Locale.CHINA).addLabels(Locale.ENGLISH).buildImmutableIndex();
	}

	public static synchronized ContactSorter getInstance() {
		if (instance == null) {
			instance = new ContactSorter();
		}
		return instance;
	}

	/**
	 * One label per contact, parallel to the rows: the first contact of each run of one letter gets
	 * the letter, the others "".
	 */
	public List<String> buildNameGroups(List<DeleteContact> contacts) {
		List<String> groups = new ArrayList<String>();
		String last = null;
		if (contacts != null) {
			for (DeleteContact contact : contacts) {
				// A null name is indexed as the empty string.
				String name = contact.getName() == null ? "" : contact.getName();
				AlphabeticIndex.Bucket<Integer> bucket = index.getBucket(index.getBucketIndex(name));
				// Underflow, inflow and overflow buckets (names outside the normal labels) all
				// show as "#".
				String letter = bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL ? bucket.getLabel() : "#";
				// Only the previous row's letter is compared, so the list must be sorted by name
				// for each letter to appear once. For example, A, A, B gives "A", "", "B".
				groups.add(letter.equals(last) ? "" : letter);
				last = letter;
			}
		}
		return groups;
	}
}
