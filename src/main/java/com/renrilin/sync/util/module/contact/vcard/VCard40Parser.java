package com.renrilin.sync.util.module.contact.vcard;

/**
 * vCard 4.0 uses the 3.0 escapes; its data: URIs are decoded by VCardParser.
 */
public class VCard40Parser extends VCard30Parser {
}
