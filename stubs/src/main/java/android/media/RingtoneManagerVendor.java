/* Stand-in for the vendor overload RingtoneManager.getRingtone(Context, int offset, Uri) (missing in
   android-all 15): the ringtone of the uri; android-all's Ringtone cannot start at an offset, so it plays
   from the start. */
package android.media;

import android.content.Context;
import android.net.Uri;

public class RingtoneManagerVendor {
    public static Ringtone getRingtone(Context context, int offset, Uri uri) {
        return RingtoneManager.getRingtone(context, uri);
    }
}
