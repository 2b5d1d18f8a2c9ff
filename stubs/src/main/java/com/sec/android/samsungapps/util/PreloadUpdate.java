// Stand-in for the vendor library class com.sec.android.samsungapps.util.PreloadUpdate, which asks the
// Samsung Apps store to update the preloaded apps and reports a result code to a listener.
// Here: without the store package the result is RESULT_NO_STORE, with it RESULT_REQUESTED (the store
// app, absent from the host, does the update). After release() nothing more is reported.
package com.sec.android.samsungapps.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PreloadUpdate {
    private static final int RESULT_REQUESTED = 0;
    private static final int RESULT_NO_STORE = 1;

    private static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";

    public interface IPreloadUpdateResultListener {
        void notifyResult(int resultCode);
    }

    private Activity mActivity;
    private IPreloadUpdateResultListener mListener;

    public PreloadUpdate(Activity activity) {
        mActivity = activity;
    }

    public void setListener(IPreloadUpdateResultListener listener) {
        mListener = listener;
    }

    public void execute() {
        if (mActivity == null) {
            return;
        }
        int result;
        try {
            mActivity.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            result = RESULT_REQUESTED;
        } catch (PackageManager.NameNotFoundException e) {
            result = RESULT_NO_STORE;
        }
        if (mListener != null) {
            mListener.notifyResult(result);
        }
    }

    public void release() {
        mActivity = null;
        mListener = null;
    }
}
