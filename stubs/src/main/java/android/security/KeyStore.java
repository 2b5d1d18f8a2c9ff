/*
 * Stand-in for android.security.KeyStore of API 19 (removed from android-all 15): the credential
 * store the Wi-Fi dialog lists CA / user certificates from, by name prefix and owner uid. Nothing
 * on the host installs a credential, so it lists none.
 */
package android.security;

public class KeyStore {
    private static final KeyStore sInstance = new KeyStore();

    public static KeyStore getInstance() {
        return sInstance;
    }

    /** Names of the uid's credentials that start with the prefix, with the prefix cut off. */
    public String[] saw(String prefix, int uid) {
        return new String[0];
    }
}
