/*
 * Subclass of ImageWriteException adding no members, distinguishable only by type.
 */
package org.apache.commons.imaging.formats.jpeg.exif;

import org.apache.commons.imaging.ImageWriteException;

public class ExifRewriter$ExifOverflowException extends ImageWriteException {
}
