package com.android.settings_ex;

import android.os.Bundle;
import android.view.View;

/**
 * Grid-style main settings (opened by search when the grid UI is on): the main settings in their
 * list layout (the list-UI headers as the program filters them, and a search result's header
 * replayed as there), shown grouped by category in GridSettingsFragment. A tapped item opens its
 * screen in SubSettings.
 */
public class GridSettings extends Settings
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
    public void onGridItemSelected(Header selectedHeader, int type) {
        if (selectedHeader == null) {
            return;
        }
        if (!Settings.startHeaderActivity(this, selectedHeader) && selectedHeader.intent != null) {
            startActivity(selectedHeader.intent);
        }
    }
}
