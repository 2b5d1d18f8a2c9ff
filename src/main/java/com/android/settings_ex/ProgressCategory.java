/*
 * A preference category whose header shows a spinner (and optionally a text) while its list is
 * being searched, and a "no devices found" line when the search ends with nothing in it.
 */
package com.android.settings_ex;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Each setter below stores one flag and calls notifyChanged so the row is bound again; onBindView
 * then works out both the header widgets and the placeholder row from these flags alone.
 */
public class ProgressCategory extends PreferenceCategory {
    private boolean mProgress = false;
    private int mProgressTextRes = 0;
    private boolean mIgnoreMessage = false;
    private boolean mIgnoreNoDevice = false;
    /**
     * Made on the first bind that needs it and reused after that; mNoDeviceFoundAdded records
     * whether it is a child right now, so it is never added twice.
     */
    private Preference mNoDeviceFoundPreference;
    private boolean mNoDeviceFoundAdded;

    public ProgressCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain scanning_progress and scanning_text, because onBindView looks
        // both up by id with no null check.
        setLayoutResource(R.layout.preference_progress_category);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.scanning_progress).setVisibility(mProgress ? View.VISIBLE : View.GONE);
        TextView text = view.findViewById(R.id.scanning_text);
        // The text only appears with the spinner; for example setProgressText(true, 0) shows the
        // spinner without text, because resource 0 means none.
        boolean showText = mProgress && !mIgnoreMessage && mProgressTextRes != 0;
        text.setVisibility(showText ? View.VISIBLE : View.GONE);
        if (showText) {
            text.setText(mProgressTextRes);
        }
        // A category holding only the placeholder still counts as empty, so a later bind keeps it
        // in place instead of removing it and adding it again.
        boolean noDeviceFound = getPreferenceCount() == 0
                || (getPreferenceCount() == 1 && getPreference(0) == mNoDeviceFoundPreference);
        if (!mProgress && noDeviceFound && !mIgnoreNoDevice) {
            if (!mNoDeviceFoundAdded) {
                if (mNoDeviceFoundPreference == null) {
                    mNoDeviceFoundPreference = new Preference(getContext());
                    mNoDeviceFoundPreference.setTitle(R.string.progress_category_no_device);
                    mNoDeviceFoundPreference.setSelectable(false);
                }
                // Goes through super so the addPreference override below does not take the
                // placeholder straight back out.
                super.addPreference(mNoDeviceFoundPreference);
                mNoDeviceFoundAdded = true;
            }
        } else if (mNoDeviceFoundAdded) {
            super.removePreference(mNoDeviceFoundPreference);
            mNoDeviceFoundAdded = false;
        }
    }

    @Override
    public boolean addPreference(Preference preference) {
        // A real entry replaces the placeholder at once, without waiting for the next bind.
        if (mNoDeviceFoundAdded) {
            super.removePreference(mNoDeviceFoundPreference);
            mNoDeviceFoundAdded = false;
        }
        return super.addPreference(preference);
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // super.removeAll drops the placeholder as well, so the flag is cleared and the next empty
        // bind can add it again.
        mNoDeviceFoundAdded = false;
    }

    public void setProgress(boolean progressOn) {
        mProgress = progressOn;
        notifyChanged();
    }

    /**
     * A null Boolean counts as off.
     */
    public void setProgress(Boolean progressOn) {
        setProgress(progressOn != null && progressOn.booleanValue());
    }

    /** Turns the spinner on or off with the given text resource (0 for none) beside it. */
    public void setProgressText(boolean progressOn, int textRes) {
        mProgressTextRes = textRes;
        // The resource is stored before setProgress so the bind it triggers already sees the new
        // text.
        setProgress(progressOn);
    }

    public void setIgnoreMessage(boolean ignore) {
        mIgnoreMessage = ignore;
        notifyChanged();
    }

    public void setIgnoreNoDevice(boolean ignore) {
        mIgnoreNoDevice = ignore;
        notifyChanged();
    }
}
