/*
 * Stand-in for android.security.KeyStore of API 19 (removed from android-all 15): the credential
 * store the Wi-Fi dialog lists CA / user certificates from, by name prefix and owner uid.
 */
package android.security;

import java.util.ArrayList;
import java.util.List;

public class KeyStore {
    private static final KeyStore sInstance = new KeyStore();
    private final List<String[]> mEntries = new ArrayList<String[]>();

    public static KeyStore getInstance() {
        return sInstance;
    }

    /** Stores a credential name (e.g. "CACERT_corp") for the given uid. */
    public synchronized void put(String name, int uid) {
        mEntries.add(new String[] {name, Integer.toString(uid)});
    }

    /** Names of the uid's credentials that start with the prefix, with the prefix cut off. */
    public synchronized String[] saw(String prefix, int uid) {
        List<String> names = new ArrayList<String>();
        for (String[] e : mEntries) {
            if (e[0].startsWith(prefix) && e[1].equals(Integer.toString(uid))) {
                names.add(e[0].substring(prefix.length()));
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
