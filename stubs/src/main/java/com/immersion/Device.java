/* Stand-in for the Immersion haptics device (com.immersion.Device): the device's capabilities;
   capability 3 is the actuator type (0 ERM, 2 LRA, 4 PIEZO). */
package com.immersion;

public class Device {
    /** Actuator type of the device's vibration motor. */
    private static final int ACTUATOR_TYPE = 2;
    private boolean mOpen = true;

    public static Device newDevice(int index) {
        return new Device();
    }

    public int getCapabilityInt32(int capability) {
        if (!mOpen) throw new IllegalStateException("device closed");
        return capability == 3 ? ACTUATOR_TYPE : 0;
    }

    public void close() {
        mOpen = false;
    }
}
