// Stand-in for the vendor class android.dirEncryption.DirEncryptionManager (SD-card encryption
// service). The applied policy and the encrypted path are kept in Settings.Secure
// ("sd_encryption_*"); each policy change bumps a version, and a manager reports getPolicyChanged()
// once the policy changed after it was made.
package android.dirEncryption;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockSettingsStandIn;

public class DirEncryptionManager {
    private static final String POLICY = "sd_encryption_policy";
    private static final String VERSION = "sd_encryption_policy_version";
    private static final String ENCRYPTED_PATH = "sd_encryption_path";
    private final Context mContext;
    private final ContentResolver mResolver;
    private final int mVersion;

    public DirEncryptionManager(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        mVersion = Settings.Secure.getInt(mResolver, VERSION, 0);
    }

    public boolean getPolicyChanged() {
        return Settings.Secure.getInt(mResolver, VERSION, 0) != mVersion;
    }

    public int getKeyguardStoredPasswordQuality() {
        return new LockPatternUtils(mContext, new LockSettingsStandIn(mContext))
                .getKeyguardStoredPasswordQuality(UserHandle.myUserId());
    }

    public void setStorageCardEncryptionPolicy(int enc, int fullEnc, int excludeMedia) {
        Settings.Secure.putString(mResolver, POLICY, enc + "," + fullEnc + "," + excludeMedia);
        Settings.Secure.putInt(mResolver, VERSION, Settings.Secure.getInt(mResolver, VERSION, 0) + 1);
    }

    /** The applied policy; before any, the card is plain (2 decrypted, 5 new files only, 7 media kept). */
    public SDCardEncryptionPolicies getStorageCardEncryptionPolicies() {
        String policy = Settings.Secure.getString(mResolver, POLICY);
        String[] v = (policy == null ? "2,5,7" : policy).split(",");
        return new SDCardEncryptionPolicies(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
    }

    public String getExternalSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Starts encrypting the card at path with the password (an empty password is refused). */
    public void encryptStorage(String path, String password) {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("no password");
        }
        Settings.Secure.putString(mResolver, ENCRYPTED_PATH, path);
    }
}
