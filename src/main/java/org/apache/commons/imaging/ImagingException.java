/*
 * Checked exception carrying a message and an optional causing exception.
 */
package org.apache.commons.imaging;

public class ImagingException extends Exception {
	public ImagingException(final String message) {
		super(message);
	}

	public ImagingException(final String message, final Exception e) {
		super(message, e);
	}
}
