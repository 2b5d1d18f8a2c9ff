/* Stand-in for the vendor device-policy entry point (android.sec.enterprise.EnterpriseDeviceManager). */
package android.sec.enterprise;

/**
 * Both getters always return one shared, fixed object.
 */
public class EnterpriseDeviceManager {
    private static final EnterpriseDeviceManager sInstance = new EnterpriseDeviceManager();
    private final RestrictionPolicy mRestrictionPolicy = new RestrictionPolicy();

    public static EnterpriseDeviceManager getInstance() {
        return sInstance;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return mRestrictionPolicy;
    }
}
