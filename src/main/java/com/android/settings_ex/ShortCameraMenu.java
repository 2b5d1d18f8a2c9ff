/*
 * Camera or shortcut on the lock screen: LockScreenSettings opens this by the action
 * com.android.settings_ex.ShortCameraMenu from both its camera-widget entries. The row picked is
 * stored as kg_enable_camera_widget_type, 0 for the camera and 1 for the shortcut, the value
 * LockScreenSettings shows as the entry's summary.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ShortCameraMenu extends Activity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,
                new String[] {getString(R.string.camera_title), getString(R.string.shortcut_title)}));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(Settings.System.getInt(getContentResolver(),
                "kg_enable_camera_widget_type", 0) != 0 ? 1 : 0, true);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Settings.System.putInt(getContentResolver(), "kg_enable_camera_widget_type", position);
        finish();
    }
}
