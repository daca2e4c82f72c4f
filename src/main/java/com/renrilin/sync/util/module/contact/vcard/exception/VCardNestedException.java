package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * Exception thrown when a vCard is nested inside another vCard.
 */
public class VCardNestedException extends VCardNotSupportedException {

	/**
	 * A not-supported case, so callers catching VCardNotSupportedException also receive nesting
	 * errors.
	 */
	private static final long serialVersionUID = 816447441560724860L;

	public VCardNestedException() {
        super();
    }

    public VCardNestedException(String message) {
        super(message);
    }

}
