/* Stand-in for the vendor vibration strength selector SystemVibrator.MagnitudeType (missing in
   android-all 15): each magnitude is the audio attributes the vibration is played with, so
   Vibrator.vibrate(pattern, repeat, attributes) takes it. */
package android.os;

import android.media.AudioAttributes;

public class MagnitudeType {
    public static final AudioAttributes CallMagnitude = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
}
