/*
 * Checked VCardNotSupportedException subtype for a vCard AGENT property; both constructors pass
 * straight to the superclass, with or without a message.
 */
package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * Represents the the AGENT "property".
 */
public class VCardAgentNotSupportedException extends
        VCardNotSupportedException {
    private static final long serialVersionUID = -8454439244244057400L;

    public VCardAgentNotSupportedException() {
        super();
    }

    public VCardAgentNotSupportedException(String message) {
        super(message);
    }
}
