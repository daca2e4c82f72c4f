package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * <P>
 * This exception is thrown when some inconsistency of vCard version is found.
 * </P>
 */
public class VCardVersionException extends VCardException {

	/**
	 * Direct VCardException subtype, separate from the not-supported and invalid-line branches.
	 */
	private static final long serialVersionUID = 6684814452102300743L;

	public VCardVersionException() {
        super();
    }

    public VCardVersionException(String message) {
        super(message);
    }

}
