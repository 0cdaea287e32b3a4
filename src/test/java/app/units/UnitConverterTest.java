/*
 * Checks the static unit helpers: conversion between pixels and physical lengths through a
 * per-inch resolution, per-unit rounding and minimums, and parsing, naming and formatting of
 * units, with the context supplying display strings. Units are small integer codes; the expected
 * values show 0 as pixels, 1 as inches, 3 as millimetres and 4 as centimetres.
 */
package app.units;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lengthsConvertThroughTheResolution() {
        // 300 px at the default 72 per inch are 4.167 in; 1 in at 300 per inch is 300 px.
        assertEquals(4.1667f, UnitConverter.convertScaled(300, 0, UnitConstants.defaultResolution, 1, 1), 1e-3f);
        assertEquals(300f, UnitConverter.convertScaled(1, 1, 300, 1, 0), 1e-2f);
        // One centimetre at 300 per inch is 300 / 2.54, about 118.11 pixels.
        assertEquals(118.11f, UnitConverter.convertScaled(1, 4, 300, 1, 0), 1e-2f);
        // 25.4 units of code 3 come out as 2.54 cm, which is how code 3 reads as millimetres.
        assertEquals(2.54f, UnitConverter.convertScaled(25.4f, 3, 72, 1, 4), 1e-4f);
        // 72 per inch are 28.35 per cm.
        assertEquals(28.346f, UnitConverter.convert(72, 1, 4), 1e-3f);
    }

    @Test
    public void valuesRoundAndKeepTheirMinimum() {
        // Each unit has its own floor: 1 in code 1 rises to 3, and 0.01 in code 3 rises to 0.1.
        assertEquals(3f, UnitConverter.roundMinimum(1f, 1), 0f);
        assertEquals(0.1f, UnitConverter.roundMinimum(0.01f, 3), 0f);
        // Centimetres keep one decimal (2.34 to 2.3) and inches three (1.2346 to 1.235).
        assertEquals(2.3f, UnitConverter.roundForUnit(2.34f, 4), 0f);
        assertEquals(1.235f, UnitConverter.roundForUnit(1.2346f, 1), 1e-6f);
        assertEquals(1f, UnitConverter.minimumValue(0.2f, 0), 0f);
    }

    @Test
    public void unitsParseFormatAndName() {
        assertEquals(4, UnitConverter.parseUnit("cm", 0));
        assertEquals("cm", UnitConverter.unitSymbol(4));
        assertEquals("1200 × 900 Pixels", UnitConverter.formatWithUnit(context, 1200, 900, 0));
        assertEquals("Range: 1 × 1 - 100.5 × 50.5 (Centimeters)",
                UnitConverter.formatRange(context, 1, 1, 100.5f, 50.5f, 4));
        assertEquals("2.125", UnitConverter.formatPlain(2.125f, 1));
    }

    @Test
    public void anUnknownUnitFallsBack() {
        // An unknown or null symbol returns the fallback passed in, and an unknown code gives an
        // empty name and symbol rather than an error.
        assertEquals(3, UnitConverter.parseUnit("yd", 3));
        assertEquals(3, UnitConverter.parseUnit(null, 3));
        assertEquals("", UnitConverter.unitName(context, 9));
        assertEquals("", UnitConverter.unitSymbol(9));
    }
}
