package com.renrilin.sync.util.module.contact.vcard;

/**
 * vCard 2.1: only "\;" and "\\" are escapes.
 */
public class VCard21Parser extends VCardParser {
	@Override
	protected String unescape(char c) {
		// Any other escape keeps its backslash, e.g. "\n" stays two characters.
		return c == ';' || c == '\\' ? String.valueOf(c) : "\\" + c;
	}
}
