package com.android.settings_ex;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import java.util.List;

/**
 * Grid-style main settings (opened by search when the grid UI is on): the headers of the list
 * UI, grouped by category in GridSettingsFragment. A tapped item opens its screen in SubSettings.
 */
public class GridSettings extends PreferenceActivity
        implements GridSettingsFragment.OnGridItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setVisibility(View.GONE);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GridSettingsFragment()).commit();
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_emergency_activity_8, target);
    }

    @Override
    public boolean onIsMultiPane() {
        return false;
    }

    @Override
    public void onGridItemSelected(Header selectedHeader, int type) {
        if (selectedHeader == null) {
            return;
        }
        if (!Settings.startHeaderActivity(this, selectedHeader) && selectedHeader.intent != null) {
            startActivity(selectedHeader.intent);
        }
    }

    /** Screens open in SubSettings, which checks them against its whitelist. */
    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args, int titleRes,
            int shortTitleRes) {
        Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);
        intent.setClassName(this, "com.android.settings_ex.SubSettings");
        return intent;
    }
}
