/*
 * Holds preset integer lists for resolution, scale and distance choices, plus a default resolution
 * of 72 and a maximum of 300.
 */
package app.units;

public abstract class UnitConstants {
	public static int[] resolutionValues = {72, 96, 100, 120, 144, 150, 160, 170, 180, 200, 240, 300, 320, 350, 400, 500, 600, 800, 1200, 2400};
	public static int[] scaleValues = {30, 40, 50, 60, 70, 80, 90, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700};
	public static int[] distanceValues = {3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000};
	public static int defaultResolution = 72, maxResolution = 300;
}
