package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * <P>
 * This Exception is defined for all exceptions defined here.
 * </P>
 */
public class VCardException extends Exception {

	/**
	 * Base of every vCard exception here; catching VCardException covers all of them.
	 */
	private static final long serialVersionUID = 4289192882606228253L;

	public VCardException() {
        super();
    }

    public VCardException(String message) {
        super(message);
    }

}
