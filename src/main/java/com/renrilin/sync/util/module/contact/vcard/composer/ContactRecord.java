/*
 * Pairs one raw contact id with its vCard text from ContactComposer.nextRecord.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

public final class ContactRecord {
    public String rawContactId;
    public String vcardText;

    public ContactRecord(ContactComposer contactcomposer) {
    }
}
