// Stand-in for the vendor class android.app.enterprise.RestrictionPolicy (administrator restrictions).
// Every restriction starts allowed; setAllowed(...) records an administrator's decision.
// The boolean argument of the is...(boolean) queries only asks the device to show a notice; it changes no answer.
package android.app.enterprise;

import java.util.HashSet;
import java.util.Set;

public class RestrictionPolicy {
    private final Set<String> mDisallowed = new HashSet<String>();

    private synchronized boolean allowed(String restriction) {
        return !mDisallowed.contains(restriction);
    }

    public boolean isFirmwareAutoUpdateAllowed(boolean showMsg) { return allowed("FirmwareAutoUpdateAllowed"); }
    public boolean isFirmwareRecoveryAllowed(boolean showMsg) { return allowed("FirmwareRecoveryAllowed"); }
    public boolean isLockScreenEnabled(boolean showMsg) { return allowed("LockScreenEnabled"); }
    public boolean isLockScreenViewAllowed(int view) { return allowed("LockScreenViewAllowed:" + view); }
    public boolean isMicrophoneEnabled(boolean showMsg) { return allowed("MicrophoneEnabled"); }
    public boolean isOTAUpgradeAllowed() { return allowed("OTAUpgradeAllowed"); }
    public boolean isSVoiceAllowed(boolean showMsg) { return allowed("SVoiceAllowed"); }
    public boolean isWallpaperChangeAllowed(boolean showMsg) { return allowed("WallpaperChangeAllowed"); }
    public boolean isWiFiEnabled(boolean showMsg) { return allowed("WiFiEnabled"); }
    public boolean isWifiDirectAllowed(boolean showMsg) { return allowed("WifiDirectAllowed"); }
    public boolean isWifiTetheringEnabled() { return allowed("WifiTetheringEnabled"); }
}
