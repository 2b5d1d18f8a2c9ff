/* Stand-in for the vendor framework class android.hardware.motion.MREvent (one recognised motion). */
package android.hardware.motion;

public class MREvent {
    private final int mMotion;

    public MREvent(int motion) {
        mMotion = motion;
    }

    public int getMotion() {
        return mMotion;
    }

    @Override
    public String toString() {
        return "MREvent{motion=" + mMotion + "}";
    }
}
