/* Stand-in for the vendor CPU frequency (DVFS) lock (android.os.DVFSHelper). The host offers no
   frequency steps: the supported list is empty, no step matches a share of the maximum (0), and
   acquire/release hold nothing. */
package android.os;

import android.content.Context;

public class DVFSHelper {
    public DVFSHelper(Context context, String tag, int type, long duration) {
    }

    public int[] getSupportedCPUFrequency() {
        return new int[0];
    }

    public int getApproximateCPUFrequencyByPercentOfMaximum(double percent) {
        return 0;
    }

    public void addExtraOption(String name, int value) {
    }

    public void acquire() {
    }

    public void release() {
    }
}
