// Stand-in for the vendor class android.app.enterprise.RestrictionPolicy (administrator restrictions).
// No administrator sets a restriction on the host: every query answers allowed. The boolean argument of
// the is...(boolean) queries only asks the device to show a notice; it changes no answer.
package android.app.enterprise;

public class RestrictionPolicy {
    public boolean isFirmwareAutoUpdateAllowed(boolean showMsg) { return true; }
    public boolean isFirmwareRecoveryAllowed(boolean showMsg) { return true; }
    public boolean isLockScreenEnabled(boolean showMsg) { return true; }
    public boolean isLockScreenViewAllowed(int view) { return true; }
    public boolean isMicrophoneEnabled(boolean showMsg) { return true; }
    public boolean isOTAUpgradeAllowed() { return true; }
    public boolean isSVoiceAllowed(boolean showMsg) { return true; }
    public boolean isWallpaperChangeAllowed(boolean showMsg) { return true; }
    public boolean isWiFiEnabled(boolean showMsg) { return true; }
    public boolean isWifiDirectAllowed(boolean showMsg) { return true; }
    public boolean isWifiTetheringEnabled() { return true; }
}
