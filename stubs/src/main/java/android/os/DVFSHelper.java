/* Stand-in for the vendor CPU frequency (DVFS) lock (android.os.DVFSHelper): the device's frequency
   table (highest first); acquire/release hold the lock with its options. */
package android.os;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DVFSHelper {
    private static final int[] FREQUENCIES = {2265600, 1958400, 1728000, 1497600, 1267200, 1036800, 729600, 300000};
    /** Locks currently held, by tag; a released lock leaves the map. */
    public static final Map<String, DVFSHelper> sHeld = new HashMap<String, DVFSHelper>();

    private final String mTag;
    private final Map<String, Integer> mOptions = new HashMap<String, Integer>();

    public DVFSHelper(Context context, String tag, int type, long duration) {
        mTag = tag;
    }

    public int[] getSupportedCPUFrequency() {
        return FREQUENCIES.clone();
    }

    /** The lowest supported frequency that is at least the given share of the highest one. */
    public int getApproximateCPUFrequencyByPercentOfMaximum(double percent) {
        int[] f = getSupportedCPUFrequency();
        int max = 0;
        for (int v : f) max = Math.max(max, v);
        int best = max;
        for (int v : f) if (v >= max * percent && v < best) best = v;
        return best;
    }

    public void addExtraOption(String name, int value) {
        mOptions.put(name, value);
    }

    public void acquire() {
        synchronized (sHeld) { sHeld.put(mTag, this); }
    }

    public void release() {
        synchronized (sHeld) { sHeld.remove(mTag); }
    }
}
