/* Stand-in for the vendor overload RingtoneManager.getRingtone(Context, int offset, Uri) (missing in
   android-all 15): the ringtone to be played from the given start offset (ms). */
package android.media;

import android.content.Context;
import android.net.Uri;

public class RingtoneManagerVendor {
    /** Start offset of the last ringtone asked for. */
    public static int sLastOffset;

    public static Ringtone getRingtone(Context context, int offset, Uri uri) {
        sLastOffset = offset;
        return RingtoneManager.getRingtone(context, uri);
    }
}
