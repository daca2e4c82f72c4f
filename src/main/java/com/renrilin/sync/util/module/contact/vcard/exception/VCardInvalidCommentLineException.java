/*
 * Checked VCardInvalidLineException subtype for a comment line met while parsing a vCard; both
 * constructors only forward an optional message to the parent.
 */
package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * Exception thrown when there's comment line.
 */
public class VCardInvalidCommentLineException extends VCardInvalidLineException {

	private static final long serialVersionUID = 3778981821974424688L;

	public VCardInvalidCommentLineException() {
        super();
    }

    public VCardInvalidCommentLineException(String message) {
        super(message);
    }

}
