// Stand-in for the vendor device-administration service android.app.enterprise.EnterpriseDeviceManager
// ("enterprise_policy"). No administrator is installed here, so its policies start with everything allowed.
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {
    private static EnterpriseDeviceManager sInstance;

    private final RestrictionPolicy mRestrictionPolicy = new RestrictionPolicy();
    private final PasswordPolicy mPasswordPolicy = new PasswordPolicy();
    private final MiscPolicy mMiscPolicy = new MiscPolicy();
    private final WifiPolicy mWifiPolicy = new WifiPolicy();

    public EnterpriseDeviceManager(Context context) {
    }

    /** The one device-wide instance (the service object a device returns for "enterprise_policy"). */
    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EnterpriseDeviceManager(context);
        }
        return sInstance;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return mRestrictionPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return mPasswordPolicy;
    }

    public MiscPolicy getMiscPolicy() {
        return mMiscPolicy;
    }

    public WifiPolicy getWifiPolicy() {
        return mWifiPolicy;
    }
}
