// Stand-in for the vendor class android.dirEncryption.SDCardEncryptionPolicies: the SD-card
// encryption choice (encrypt on/off, full card or new files only, exclude multimedia).
package android.dirEncryption;

public class SDCardEncryptionPolicies {
    public int mEnc;
    public int mFullEnc;
    public int mExcludeMedia;

    public SDCardEncryptionPolicies() {
    }

    public SDCardEncryptionPolicies(int enc, int fullEnc, int excludeMedia) {
        mEnc = enc;
        mFullEnc = fullEnc;
        mExcludeMedia = excludeMedia;
    }
}
