/*
 * Stand-in for the vendor framework service android.hardware.motion.MotionRecognitionManager
 * (Context.getSystemService("motion_recognition")), absent from android-all. The service is one per
 * application: callers reach it through from(Context). Listeners register for a mask of motion sensor
 * types; a recognised motion (as the sensor hub, a test or a tap reports it through
 * onMotionRecognized) is delivered to every listener whose mask holds the reporting sensor type.
 */
package android.hardware.motion;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MotionRecognitionManager {
    private static final WeakHashMap<Context, MotionRecognitionManager> sServices = new WeakHashMap<>();

    private final Map<MRListener, Integer> mListeners = new LinkedHashMap<>();

    /** What getSystemService("motion_recognition") answers on a device with the motion sensor. */
    public static synchronized MotionRecognitionManager from(Context context) {
        Context app = context.getApplicationContext();
        MotionRecognitionManager service = sServices.get(app);
        if (service == null) {
            service = new MotionRecognitionManager();
            sServices.put(app, service);
        }
        return service;
    }

    public synchronized void registerListenerEvent(MRListener listener, int motionSensors) {
        Integer old = mListeners.get(listener);
        mListeners.put(listener, old == null ? motionSensors : old | motionSensors);
    }

    public synchronized void unregisterListener(MRListener listener) {
        mListeners.remove(listener);
    }

    /** The sensor of type {@code sensorType} recognised {@code motion}; returns how many listeners heard it. */
    public int onMotionRecognized(int sensorType, int motion) {
        ArrayList<MRListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<MRListener, Integer> e : mListeners.entrySet()) {
                if ((e.getValue() & sensorType) != 0) {
                    targets.add(e.getKey());
                }
            }
        }
        for (MRListener l : targets) {
            l.onMotionListener(new MREvent(motion));
        }
        return targets.size();
    }
}
