package com.renrilin.sync.util.module.contact.vcard.exception;

/**
 * <P>
 * This exception is thrown when this library detects vCard syntax which may
 * not be supported officially but actually used in some device(s).
 * </P>
 */
public class VCardNotSupportedException extends VCardException {

	/**
	 * Parent of the agent and nested exceptions; marks syntax used in practice rather than
	 * malformed input.
	 */
	private static final long serialVersionUID = 2298738007004489706L;

	public VCardNotSupportedException() {
        super();
    }

    public VCardNotSupportedException(String message) {
        super(message);
    }

}
