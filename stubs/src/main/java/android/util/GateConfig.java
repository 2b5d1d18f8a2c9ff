/*
 * Stands in for the vendor framework's hidden android.util.GateConfig: the device's "gate" test
 * flags (gate logging, LCD text logging). Flags are answered as "TRUE"/"FALSE" strings.
 */
package android.util;

public class GateConfig {
    private static boolean sGate;
    private static boolean sLcdText;

    public static String isGateEnabled() {
        return sGate ? "TRUE" : "FALSE";
    }

    public static String isGateLcdtextEnabled() {
        return sLcdText ? "TRUE" : "FALSE";
    }

    public static void setGateEnabled(boolean enabled) {
        sGate = enabled;
    }

    public static void setGateLcdtextEnabled(boolean enabled) {
        sLcdText = enabled;
    }
}
