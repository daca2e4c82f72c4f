package com.renrilin.sync.util.module.contact.vcard;

/**
 * vCard 3.0: "\n" is a line break, any other escaped character stands for itself.
 */
public class VCard30Parser extends VCardParser {
	@Override
	protected String unescape(char c) {
		// Example: "\," gives ",", so an escaped separator stays inside its component.
		return c == 'n' || c == 'N' ? "\n" : String.valueOf(c);
	}
}
