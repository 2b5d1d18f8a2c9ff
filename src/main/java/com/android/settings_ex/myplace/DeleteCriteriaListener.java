/*
 * Dialog click handler that clears the given settings screen's place and redraws it; position is
 * only logged, and settings must be set before a click arrives.
 */
package com.android.settings_ex.myplace;

import android.content.DialogInterface;
import android.util.secutil.Log;

class DeleteCriteriaListener implements DialogInterface.OnClickListener {

    int position;
    MyPlaceProfileSettings settings;

    @Override
    public void onClick(DialogInterface dialog, int which) {
            Log.secD("MyPlaceSettings", "delete criteria : " + position);
            settings.resetPlaceInfo();
            settings.createPreferenceHierarchy();
            settings.updateProfile();
    }
}
