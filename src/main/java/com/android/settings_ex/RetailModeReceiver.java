/*
 * Sets the secure shopdemo flag from a broadcast, but only after checking the package named in the
 * intent. The check hashes that package's first signature with SHA-1 and accepts it if the hash
 * equals the stored fingerprint or this app's own fingerprint. It then reads the first value from
 * that package's shopdemoCP content provider, which must equal the random number carried in the
 * intent. The shopdemo_on action writes 1; any other action writes 0.
 */
package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RetailModeReceiver extends BroadcastReceiver {
    // Right Brain package's signature fingerprint
    private static String RIGHTBRAIN_FINGERPRINT = "B21028806901D913C0E2CD791BC63BB1BF58F722";
    /**
     * Any action other than shopdemo_on, including a null action, writes 0; a failed check leaves
     * the setting unchanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String targetPackName = intent.getStringExtra("package");
        String randomNo = intent.getStringExtra("randomno");
        
        if(RetailModeReceiver.testSenderSignatureForSecurity(context, targetPackName, randomNo)) {
            if ("shopdemo_on".equals(action)) {
                Settings.Secure.putInt(context.getContentResolver(), "shopdemo", 1);
            } else {
                Settings.Secure.putInt(context.getContentResolver(), "shopdemo", 0);
            }
        }
    }

    /**
     * Returns true only when both extras are present, the package's fingerprint matches, and the
     * provider returns the same random number; any missing or failed step returns false.
     */
    public static boolean testSenderSignatureForSecurity(Context context,String targetPackage, String randomNo) {
        boolean isCheckSuccess = false;
        String fingerPringSender;

        if (targetPackage!=null && randomNo!=null) {
            fingerPringSender = getFingerPrintString(context, targetPackage);
            if (fingerPringSender!=null) {
                boolean isCheckFingerPringSender = false;
                if (RIGHTBRAIN_FINGERPRINT.equals(fingerPringSender)) {
                    isCheckFingerPringSender = true;
                }else {// Sender is same as myself? 
                    // Comparing with this app's own fingerprint also accepts packages signed with
                    // the same key.
                    String myFingerPrint = getFingerPrintString(context, context.getPackageName());

                    if (myFingerPrint != null && myFingerPrint.equals(fingerPringSender)) {
                        isCheckFingerPringSender = true;
                    }
                }

                if (isCheckFingerPringSender) {
                    // fingerprint check is succeed. next randomNo check
                    String randomNofromSender = getRandomNoFromSender(context, targetPackage);
                    if (randomNofromSender != null && randomNofromSender.equals(randomNo)) {
                        isCheckSuccess = true;
                    }
                }
            }
        }
        return isCheckSuccess;
    }
    
    public static String getFingerPrintString(Context context,String packageName) {
        PackageManager pm = context.getPackageManager();
        String result = null;
        Signature sign;

        try {
            // Only the first signature is used; an unknown package is caught and yields null,
            // which fails the sender check.
            PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] sig = packInfo.signatures;
            sign = sig[0];
            // toChars gives the signature as hex characters, and the UTF-8 bytes of that text are
            // hashed rather than the raw signature bytes, so a stored fingerprint must be computed
            // the same way.
            String signString = new String(sign.toChars());
            result = getSHA1HashValue(signString);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    public static String getSHA1HashValue(String toHash) {

        String result = null;

        byte[] bytesOfMessage = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            bytesOfMessage = toHash.getBytes("UTF-8");

            md.update(bytesOfMessage, 0, bytesOfMessage.length);
            bytesOfMessage = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : bytesOfMessage) {
                // %02X turns each digest byte into two uppercase hex digits, negative bytes
                // included; for example, -1 gives FF and 10 gives 0A, so a SHA-1 result is 40
                // characters.
                sb.append(String.format("%02X", b));
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // Either exception leaves result null, and the caller treats null as a failed match.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getRandomNoFromSender(Context context,String targetPackage) {
        String AUTHORITY = targetPackage + ".shopdemoCP";
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

        String result = null;
        Cursor mCursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
        if (mCursor != null) {
            // Only column 0 of the first row is read; a null cursor or an empty result returns
            // null.
            if(mCursor.moveToNext()) {
                result = mCursor.getString(0);
            }   
            mCursor.close();
        }
        return result;
    }
}
