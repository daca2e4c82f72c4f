package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * <P>
 * This exception is thrown when some invalid line appears during parsing
 * vCard.
 * </P>
 */
public class VCardInvalidLineException extends VCardException {

	/**
	 * Kept fixed so serialized instances remain readable; parent type of the comment-line
	 * exception.
	 */
	private static final long serialVersionUID = 5066907611799091416L;

	public VCardInvalidLineException() {
        super();
    }

    public VCardInvalidLineException(String message) {
        super(message);
    }

}
