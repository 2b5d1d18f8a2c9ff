package com.android.settings_ex;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/** Screen lock type choice: an activity showing ChooseLockGenericFragment and nothing else. */
public class ChooseLockGeneric extends PreferenceActivity {
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ChooseLockGenericFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return ChooseLockGenericFragment.class.getName().equals(fragmentName);
    }

    /** Started from inside the app (other lock screens), not by other apps. */
    public static class InternalActivity extends ChooseLockGeneric {
    }

    public static class ChooseLockGenericFragment extends PreferenceFragment {
    }
}
