/*
 * Subclass of ImageWriteException adding no members, distinguishable only by type.
 */
package org.apache.commons.imaging.formats.jpeg.xmp;

import org.apache.commons.imaging.ImageWriteException;

public class JpegRewriter$JpegSegmentOverflowException extends ImageWriteException {
}
