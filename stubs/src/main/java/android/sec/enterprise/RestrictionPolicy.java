/* Stand-in for the vendor restriction policy (android.sec.enterprise.RestrictionPolicy): whether an
   administrator allows S Voice and the microphone (allowed until a policy says otherwise). */
package android.sec.enterprise;

public class RestrictionPolicy {
    private boolean mSVoiceAllowed = true;
    private boolean mMicrophoneEnabled = true;

    public boolean isSVoiceAllowed(boolean showMsg) {
        return mSVoiceAllowed;
    }

    public boolean isMicrophoneEnabled(boolean showMsg) {
        return mMicrophoneEnabled;
    }

    public void setSVoiceAllowed(boolean allowed) {
        mSVoiceAllowed = allowed;
    }

    public void setMicrophoneState(boolean enabled) {
        mMicrophoneEnabled = enabled;
    }
}
