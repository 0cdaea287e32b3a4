package app.shape;

import java.util.ArrayList;

import logging.Logger;

/**
 * Reverses SVG path data. Each subpath is first rewritten in absolute commands, then its points
 * are emitted in reverse order, so the same outline is drawn from its last point back to its
 * first.
 */
public abstract class SvgPathConverter {

    /**
     * Rounds half up at two decimals, e.g. 3.14159 -> 314.159 -> 314 -> 3.14, and -12.345 ->
     * -1234.5 -> -1234 -> -12.34.
     */
    private static float roundToHundredths(float value) {
        return (float) (Math.round(value * 100.0) / 100.0);
    }

    /**
     * splits the commands apart to be analyzed individually
     * @param pathData, the data string defining the path
     * @return the individual commands as an array of strings
     */
    private static String[] splitCommands(String pathData) {

        // Normalizing first leaves at most one space after each letter for the regex below to
        // absorb, e.g. "m10,20l5-5" -> "m 10 20 l 5 -5" -> pieces "", "m10 20 ", "l5 -5". Piece 0
        // is whatever came before the first letter.
        pathData = normalizePathData(pathData);
        // start a new piece at every command letter

        return pathData.replaceAll("([a-zA-Z])\\s?", "|$1").split("\\|");
    }

    private static String normalizePathData(String pathData) {
        // The result has single-space separated tokens, each command letter is a token of its own,
        // and a minus sign stays attached to its number: "10-5" -> "10 - 5" -> "10 -5". The two
        // minus steps must run in this order.
        return pathData
                .replaceAll("[,\n\r]", " ") // replace commas, new-lines, and hard returns with spaces
                .replaceAll("-", " - ")
                .replaceAll("-\\s+", "-") // put a space in front of every minus sign
                .replaceAll("([a-zA-Z])", " $1 ") // surround command letters with spaces
                .replaceAll("\\s+", " ").trim(); // trim any leading and trailing spaces, replace multiple spaces
    }

    /**
     * compresses a subpath, which is treated as it's own path
     * the subpath must have only one MoveTo command defining the start position
     * all other commands must be absolute commands
     * @param subpath, a string defining the subpath
     * @return the compressed subpath as a string
     */
    private static String compressSubpath(String subpath) {

        String pathCommand;

        subpath = normalizePathData(subpath); // set it to our normalized path data
        String[] path = subpath.split(" ");
        int pathLength = path.length;

        // Each command pushes its other parameters, then its letter, then its end point. Reading
        // the list backwards yields "x y CMD params prevX prevY", so every segment now runs from
        // its own end back to the previous end. For example, "M 0 0 L 10 0 L 10 10" becomes "10 10
        // L 10 0 L 0 0".
        ArrayList<String> compressed = new ArrayList<>();

        for (int i = 0; i<pathLength; i++) {
            pathCommand = path[i];

            // get the command parameters
            String strX1, strY1, strCX2, strCY2, strCX1, strCY1, strX, strY, strRX, strRY, strRotation;
            String sweepFlag, largeArcFlag;

            // parameters are added in reverse order, the list is read backwards afterwards
            switch(pathCommand) {
                case "A":
                    // A command with too few numbers after it reads past the array end and throws
                    // ArrayIndexOutOfBoundsException.
                    strRX = path[i+1];
                    strRY = path[i+2];
                    strRotation = path[i+3];
                    largeArcFlag = path[i+4];

                    float sweepVal;
                    try {
                        sweepVal = Float.parseFloat(path[i+5]);
                    }
                    catch (Throwable t) {
                        sweepVal = 0;
                    }

                    // Reversing travel direction mirrors the arc's turn, so the sweep flag flips
                    // while the large-arc flag is copied unchanged. A sweep flag that is not
                    // numeric counts as 0 and becomes "1".
                    sweepFlag = ((int) sweepVal > 0) ? "0" : "1"; // invert the sweep flag
                    strX = path[i+6];
                    strY = path[i+7];

                    i+= 7;

                    compressed.add(sweepFlag);
                    compressed.add(largeArcFlag);
                    compressed.add(strRotation);
                    compressed.add(strRY);
                    compressed.add(strRX);
                    compressed.add(pathCommand);
                    compressed.add(strY);
                    compressed.add(strX);

                    break;

                case "C":
                    strX1 = path[i+1];
                    strY1 = path[i+2];
                    strCX2 = path[i+3];
                    strCY2 = path[i+4];
                    strX = path[i+5];
                    strY = path[i+6];

                    i+= 6;

                    // Pushed so they read back as cx2 cy2 before x1 y1. A reversed cubic must use
                    // its control points in swapped order.
                    compressed.add(strY1);
                    compressed.add(strX1);
                    compressed.add(strCY2);
                    compressed.add(strCX2);
                    compressed.add(pathCommand);
                    compressed.add(strY);
                    compressed.add(strX);

                    break;

                case "L":
                    strX = path[i + 1];
                    strY = path[i + 2];

                    i+= 2;

                    compressed.add(pathCommand);
                    compressed.add(strY);
                    compressed.add(strX);

                    break;

                // No letter is stored. The moveto point becomes the end point of the last reversed
                // segment, and the new start comes from the "M " prefix.
                case "M":
                    strX = path[i+1];
                    strY = path[i+2];

                    i+=2;

                    compressed.add(strY);
                    compressed.add(strX);

                    break;

                case "Q":
                    strCX1 = path[i + 1];
                    strCY1 = path[i + 2];
                    strX = path[i + 3];
                    strY = path[i + 4];

                    i+= 4;

                    compressed.add(strCY1);
                    compressed.add(strCX1);
                    compressed.add(pathCommand);
                    compressed.add(strY);
                    compressed.add(strX);

                    break;

                case "Z":
                    // Kept with its leading space so it can be appended without a separator.
                    compressed.add(" Z");
                    break;

                default:

                    String msg = "";

                    // Builds a window of up to three tokens on each side, with the unexpected
                    // token marked ">[ ... ]<".
                    for(int n = i-3; n <= i+3; n++) {

                        if(n>=0 && n < pathLength) {
                            if (n==i)
                                msg += ">[";

                            msg = msg + " " + path[n] + " ";

                            if (n==i)
                                msg += "]<";
                        }
                    }

                    // The unexpected token is skipped and the scan continues with the next token.
                    Logger.log(SvgPathConverter.class, "Expected absolute SVG path command. " +
                            "At vertex " + i + " (" + msg + "). Either the path command is not an " +
                            "absolute path, or the path has become corrupted. Please check the data " +
                            "string.");
            }
        }

        int len = compressed.size();
        String closePath = "";

        if(len>0) {
            // The reversed path starts at the last end point, which is the first entry read from
            // the back.
            String returnString = "M ";

            // deal with the z closing note (which must go at the end of the path)
            int end = len; // past last item
            // Only a Z that is the final entry is moved, so that the reversed subpath is still
            // closed at its end.
            if(compressed.get(len - 1).contains("Z")) { // find it
                closePath = compressed.remove(len - 1);
                end = len - 1;
            }

            for(int j = end -1; j>=0; j--) { // populate backwards
                String piece = compressed.get(j);

                if(j<end)
                    returnString += " ";

                returnString += piece;
            }

            returnString += closePath;
            return returnString;
        }

        return "";
    }

    /**
     * rewrites the path with absolute commands and reverses the order of the points of each subpath
     * @param pathData, a string of commands
     * @return, the rewritten string of commands
     */

    public static String compressPath(String pathData) {
        // get the path in absolute positioning only (not relative), this makes is easier for manipulating
        pathData = toAbsolutePath(pathData);

        // set up for building and analyzing subpaths
        String [] paths = pathData.replaceAll("M", "|M").split("\\|");
        // Splits on uppercase M only; this is enough because toAbsolutePath emits only uppercase
        // commands. paths[0] is the text before the first M. A length of 2 means a single subpath.
        // A length of 1 (no M at all, e.g. empty input) goes to the else branch and yields "".
        int end = paths.length;
        String subpath;

        // are we a composite shape? should we split into subpaths?
        if(end == 2) // single
            pathData = compressSubpath(pathData);

        else { // composite (multiple subpaths) - compress each subpath
            StringBuilder pathDataBuilder = new StringBuilder();

            // Starts at 1 to skip the leading piece before the first M.
            for (int i = 1; i < end; i++) {

                if(i>1) // add space (except for first subpath)
                    pathDataBuilder.append(" ");

                subpath = paths[i].trim();
                String compressedPath = compressSubpath(subpath);
                pathDataBuilder.append(compressedPath);
            }

            pathData = pathDataBuilder.toString();
        }

        return pathData;
    }

    /**
     * re-writes the path in absolute coordinates, so it can be more easily manipulated
     * coordinates are rounded to hundredths, H and V become L, S becomes C and T becomes Q
     * @param pathData, the data string defining the path
     * @return the path using only absolute commands
     */
    private static String toAbsolutePath(String pathData) {

        StringBuilder px = new StringBuilder(); //path in absolute positioning
        // Each piece after index 0 starts with its command letter, followed by that command's
        // numbers.
        String[] paths = splitCommands(pathData);
        int pathsLength = paths.length;

        // The current point starts at 0,0, so a leading relative m is measured from the origin.
        float
                offX = 0, //current x and y pos of the active drawing position
                offY = 0,
                firstPointX = 0, //x and y position of the start of the subpath
                firstPointY = 0,
                controlX = 0, // position of last control point
                controlY = 0,
                cubicControlX = 0, // position of last second cubic control point
                cubicControlY = 0;


        // The letter of the previous command, lower case, for the smooth curves.
        String previous = "";

        //go through the rest of the paths, sort them
        for (int i = 1; i < pathsLength; i++) { // leave out the text before the first command

            String fullPath = paths[i];
            // The original case is kept so a lowercase letter can be detected as relative.
            String path = fullPath.substring(0, 1); // command letter as written
            String pathType = path.toLowerCase();

            //PARSE VALUES INTO SUBARRAY

            String str2 = fullPath.replace(path, "");
            // String.replace removes every occurrence of the letter, but a piece holds only its
            // own command letter.
            str2 = str2.trim();
            String ar2[] = str2.split(" ");
            int elen = ar2.length;
            float[] values = new float[elen];

            // Tokens that fail to parse become 0. A bare z gives one empty token and so values
            // {0}.
            for (int j = 0; j < elen; j++) {
                float value;
                try {
                    value = Float.parseFloat(ar2[j]);
                }
                catch (Throwable t) {
                    value = 0;
                }
                values[j] = value;
            }

            // a lower case command is relative to the current position
            switch (pathType) {

                case "m": { // moveto (initiates a new subpath)

                    float moveX = values[0];
                    float moveY = values[1];

                    // A lowercase command (pathType equal to path) is relative to the current
                    // point.
                    if (pathType.equals(path)) {
                        moveX = offX + moveX;
                        moveY = offY + moveY;
                    }

                    // The rounded start point is kept so that z can return to it.
                    firstPointX = roundToHundredths(moveX);
                    firstPointY = roundToHundredths(moveY);

                    px.append(" M");
                    px.append(firstPointX);
                    px.append(" ");
                    px.append(firstPointY);

                    // The current point is updated before the implicit line pairs, so a relative m
                    // makes them relative to the moved-to point.
                    offX = firstPointX;
                    offY = firstPointY;

                    // further coordinate pairs are implicit line-to commands
                    if (elen > 2) {
                        for (int b = 2; b < elen; b += 2) {
                            float lineX = values[b];
                            float lineY = values[b+1];

                            if (pathType.equals(path)) {
                                lineX = offX + lineX;
                                lineY = offY + lineY;
                            }

                            // Relative offsets are added to the already rounded point, so rounding
                            // error does not build up across segments.
                            offX = roundToHundredths(lineX);
                            offY = roundToHundredths(lineY);

                            px.append(" L ");
                            px.append(offX);
                            px.append(" ");
                            px.append(offY);
                        }
                    }

                    break;
                }

                case "a": { // ellipse

                    float rx, ry, rotation, endX, endY;
                    int largeArcFlag, sweepFlag;

                    for (int b = 0; b + 6 < elen; b += 7) {
                    rx = values[b];
                    ry = values[b+1];
                    rotation = values[b+2];
                    // Flags are cast to int, so any value in [0, 1) counts as 0.
                    largeArcFlag = ((int) values[b+3] > 0) ? 1 : 0;
                    sweepFlag = ((int) values[b+4] > 0) ? 1 : 0;
                    endX = values[b+5];
                    endY = values[b+6];

                    // Only the end point is offset. Radii and rotation are never relative.
                    if (pathType.equals(path)) {
                        endX = offX + endX;
                        endY = offY + endY;
                    }

                    rx = roundToHundredths(rx);
                    ry = roundToHundredths(ry);
                    rotation = roundToHundredths(rotation);
                    offX = roundToHundredths(endX);
                    offY = roundToHundredths(endY);

                    px.append(" A ");
                    px.append(rx);
                    px.append(" ");
                    px.append(ry);
                    px.append(" ");
                    px.append(rotation);
                    px.append(" ");
                    px.append(largeArcFlag);
                    px.append(" ");
                    px.append(sweepFlag);
                    px.append(" ");
                    px.append(offX);
                    px.append(" ");
                    px.append(offY);
                    }

                    break;
                }

                case "l": // lineto

                    // Numbers are consumed in pairs. An odd count reads past the end and throws.
                    for(int b = 0; b<elen; b+=2) {
                        float lineX = values[b];
                        float lineY = values[b+1];

                        if(pathType.equals(path)) {
                            lineX = offX + lineX;
                            lineY = offY + lineY;
                        }

                        offX = roundToHundredths(lineX);
                        offY = roundToHundredths(lineY);

                        px.append(" L ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "c": // CURVE

                    for(int b = 0; b<elen; b+=6) {
                        float v1 = values[b];
                        float v2 = values[b+1];
                        float v3 = values[b+2];
                        float v4 = values[b+3];
                        float v5 = values[b+4];
                        float v6 = values[b+5];

                        // All six values use the same start point, so offX and offY may change
                        // only after all of them are computed.
                        if(pathType.equals(path)) {
                            v1 = offX + v1;
                            v2 = offY + v2;
                            v3 = offX + v3;
                            v4 = offY + v4;
                            v5 = offX + v5;
                            v6 = offY + v6;
                        }

                        // cx1 cy1 and cx2 cy2 are the two control points, x y the end point of the curve
                        controlX = roundToHundredths(v1);
                        controlY = roundToHundredths(v2);
                        cubicControlX = roundToHundredths(v3);
                        cubicControlY = roundToHundredths(v4);
                        offX = roundToHundredths(v5);
                        offY = roundToHundredths(v6);

                        px.append(" C ");
                        px.append(controlX);
                        px.append(" ");
                        px.append(controlY);
                        px.append(" ");
                        px.append(cubicControlX);
                        px.append(" ");
                        px.append(cubicControlY);
                        px.append(" ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }
                    break;

                case "s": // smooth curveCubic

                    for(int b = 0; b<elen; b+=4) {

                        float v1 = values[b];
                        float v2 = values[b+1];
                        float v3 = values[b+2];
                        float v4 = values[b+3];

                        if(pathType.equals(path)) {
                            v1 = offX + v1;
                            v2 = offY + v2;
                            v3 = offX + v3;
                            v4 = offY + v4;
                        }

                        // reflect the last control point over the last position
                        // i.e. find the distance from lastControl to lastPos, and then find point
                        // that would be that distance away from the last point in oppostie direction
                        // After a command other than C or S the control point is the current point.
                        boolean afterCubic = b > 0 || "c".equals(previous) || "s".equals(previous);
                        float distX = afterCubic ? offX - cubicControlX : 0;
                        float distY = afterCubic ? offY - cubicControlY : 0;

                        controlX = roundToHundredths(offX + distX);
                        controlY = roundToHundredths(offY + distY);
                        // The S control becomes the new second control, which the next S will
                        // reflect.
                        cubicControlX = roundToHundredths(v1);
                        cubicControlY = roundToHundredths(v2);
                        offX = roundToHundredths(v3);
                        offY = roundToHundredths(v4);

                        px.append(" C ");
                        px.append(controlX);
                        px.append(" ");
                        px.append(controlY);
                        px.append(" ");
                        px.append(cubicControlX);
                        px.append(" ");
                        px.append(cubicControlY);
                        px.append(" ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "q": // quadratic curve

                    for(int b = 0; b<elen; b+=4) {

                        float v1 = values[b];
                        float v2 = values[b+1];
                        float v3 = values[b+2];
                        float v4 = values[b+3];

                        if(pathType.equals(path)) {
                            v1 = offX + v1;
                            v2 = offY + v2;
                            v3 = offX + v3;
                            v4 = offY + v4;
                        }

                        controlX = roundToHundredths(v1);
                        controlY = roundToHundredths(v2);
                        offX = roundToHundredths(v3);
                        offY = roundToHundredths(v4);

                        px.append(" Q ");
                        px.append(controlX);
                        px.append(" ");
                        px.append(controlY);
                        px.append(" ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "t":// Draw a quadratic Bézier curve from the current point to the end point specified by (x,y). The control point is the reflection of the last control point relative to the current point.

                    for(int b = 0; b<elen; b+=2) {

                        float endX = values[b];
                        float endY = values[b+1];

                        if(pathType.equals(path)) {
                            endX = offX + endX;
                            endY = offY + endY;
                        }

                        // reflect the last control point over the last position
                        // i.e. find the distance from lastControl to lastPos, and then find point
                        // that would be that distance away from the last point in oppostie direction
                        // After a command other than Q or T the control point is the current point.
                        boolean afterQuad = b > 0 || "q".equals(previous) || "t".equals(previous);
                        float distX = afterQuad ? offX - controlX : 0;
                        float distY = afterQuad ? offY - controlY : 0;

                        controlX = roundToHundredths(offX + distX);
                        controlY = roundToHundredths(offY + distY);
                        offX = roundToHundredths(endX);
                        offY = roundToHundredths(endY);

                        px.append(" Q ");
                        px.append(controlX);
                        px.append(" ");
                        px.append(controlY);
                        px.append(" ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "h": // horizontal line

                    // Each value makes a separate L that keeps the current y.
                    for(int b = 0; b<elen; b++) {
                        float lineX = values[b];

                        if(pathType.equals(path)) {
                            lineX = offX + lineX;
                        }

                        offX = roundToHundredths(lineX);

                        px.append(" L ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "v": // vertical line

                    // Each value makes a separate L that keeps the current x.
                    for(int b = 0; b<elen; b++) {
                        float lineY = values[b];

                        if(pathType.equals(path)) {
                            lineY = offY + lineY;
                        }

                        offY = roundToHundredths(lineY);

                        px.append(" L ");
                        px.append(offX);
                        px.append(" ");
                        px.append(offY);
                    }

                    break;

                case "z":

                    // close the subpath, returning to the first point
                    px.append(" Z");
                    // After closing, the current point is the subpath start, so a following
                    // relative command is measured from there.
                    offX = firstPointX;
                    offY = firstPointY;

                    break;

            }
            previous = pathType;

        }

        return px.toString().trim(); //path as absolute positioning
    }
}
