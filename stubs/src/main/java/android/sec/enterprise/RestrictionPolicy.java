/* Stand-in for the vendor restriction policy (android.sec.enterprise.RestrictionPolicy): whether an
   administrator allows S Voice and the microphone. No administrator sets a policy on the host, so both
   are allowed. */
package android.sec.enterprise;

public class RestrictionPolicy {
    public boolean isSVoiceAllowed(boolean showMsg) {
        return true;
    }

    public boolean isMicrophoneEnabled(boolean showMsg) {
        return true;
    }
}
