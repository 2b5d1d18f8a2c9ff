/* Stand-in for the colour-vision-deficiency calculator (dmc.cvd.cvdcalculator.CVDCalculator):
   the screen colour matrix (R, G, B, C, M, Y as 0xRRGGBB) that compensates a protan (0) or
   deutan (1) deficiency of the given severity, shifted by the user parameter. */
package dmc.cvd.cvdcalculator;

public class CVDCalculator {
    public int[] getRGBCMY(int type, float severity, float userParameter) {
        float s = Math.max(0f, Math.min(1f, severity + userParameter));
        int strong = 255, weak = Math.round(255 * (1f - 0.6f * s)), shift = Math.round(255 * 0.4f * s);
        int r, g;
        if (type == 0) { // protan: red is seen weakly, move part of it into green/blue
            r = rgb(weak, shift, shift);
            g = rgb(0, strong, 0);
        } else {        // deutan: green is seen weakly
            r = rgb(strong, 0, 0);
            g = rgb(shift, weak, shift);
        }
        int b = rgb(0, 0, strong);
        return new int[] {r, g, b, g | b, r | b, r | g};
    }

    private static int rgb(int r, int g, int b) {
        return (r << 16) | (g << 8) | b;
    }
}
