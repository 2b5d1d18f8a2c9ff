/* Stand-in for the vendor framework interface android.hardware.motion.MRListener (motion sensor callback). */
package android.hardware.motion;

public interface MRListener {
    void onMotionListener(MREvent motionEvent);
}
