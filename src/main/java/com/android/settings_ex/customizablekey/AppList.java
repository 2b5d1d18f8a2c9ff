/*
 * Lists every launcher activity so the user can pick the app a customizable key starts. The caller
 * passes the extra "pressed_type"; a click stores the choice as "package/activity" under
 * short_press_app or long_press_app and finishes. CustomizableKeySettings reads those settings
 * back when it resumes. AppListAdapter binds each ResolveInfo to a row with its label and icon.
 */
package com.android.settings_ex.customizablekey;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

public class AppList extends ListActivity implements AdapterView.OnItemClickListener {
    private PackageManager mPm;
    private AppListAdapter mAppListAdapter;
    private String pressed_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults the result to cancelled, so leaving with Back and no pick reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        // Expected to be "short" or "long"; with any other value or none, a click stores nothing
        // but still closes the list.
        pressed_type = (String) getIntent().getExtra("pressed_type");
        mPm = getPackageManager();

        Intent LauncherIntent = new Intent(Intent.ACTION_MAIN);
        LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Returns one entry per activity with MAIN and LAUNCHER, so an app with two launcher
        // activities shows up twice, in the order PackageManager returns them.
        List<ResolveInfo> appList = mPm.queryIntentActivities(LauncherIntent,
                PackageManager.GET_INTENT_FILTERS);

        // The text view id is 0 because getView() is overridden and does its own binding, so the
        // default single-TextView binding is never used.
        mAppListAdapter = new AppListAdapter(this, R.layout.customizable_key_app_list_item, 0, appList);

        ListView list_view = getListView();
        list_view.setAdapter(mAppListAdapter);
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent result_intent = new Intent();
        Log.d("CustomizableKeyAppList", " app selected : "
                + mAppListAdapter.getItem(position).activityInfo.name);
        Log.d("CustomizableKeyAppList", " app title : "
                + mAppListAdapter.getItem(position).activityInfo.loadLabel(mPm));
        result_intent.putExtra("selected_app",
                mAppListAdapter.getItem(position).activityInfo.name);
        result_intent.putExtra("selected_app_title",
                mAppListAdapter.getItem(position).activityInfo.loadLabel(mPm));

        // Example: package "com.example.app" and activity "com.example.app.Main" give
        // "com.example.app/com.example.app.Main", which CustomizableKeySettings.getApplicationName
        // splits at the first '/'.
        String app = mAppListAdapter.getItem(position).activityInfo.packageName
                + "/" + mAppListAdapter.getItem(position).activityInfo.name;

        if ("short".equals(pressed_type)) {
            Settings.System.putString(getContentResolver(), "short_press_app",
                    app);
        } else if ("long".equals(pressed_type)) {
            Settings.System.putString(getContentResolver(), "long_press_app",
                    app);
        }

        finish();
    }

    /**
     * Orders by label with locale-aware Collator rules. An entry that is null or has a null label
     * sorts before the other one, checking a first and then b.
     */
    class AlphaComparator implements Comparator<ResolveInfo> {
        private Collator sCollator;

        @Override
        public int compare(ResolveInfo a, ResolveInfo b) {
            if (a == null || a.loadLabel(mPm) == null) {
                return -1;
            } else if (b == null || b.loadLabel(mPm) == null) {
                return 1;
            } else {
                return sCollator.compare(a.loadLabel(mPm).toString(), b.loadLabel(mPm).toString());
            }
        }
    }

    public class AppListAdapter extends ArrayAdapter<ResolveInfo> {
        public AppListAdapter(Context context, int resource, int textViewResourceId,
                List<ResolveInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates a new row on every call rather than reusing convertView.
            View v = inflater.inflate(R.layout.customizable_key_app_list_item, null);

            TextView appName = (TextView) v.findViewById(R.id.text);
            ImageView appIcon = (ImageView) v.findViewById(R.id.image);

            // The null checks look at the activity's own label and icon, but what is shown comes
            // from the ResolveInfo, whose label and icon can come from the matched intent filter.
            if (getItem(position).activityInfo.loadLabel(mPm) != null) {
                appName.setText(getItem(position).loadLabel(mPm));
            }

            if (getItem(position).activityInfo.loadIcon(mPm) != null) {
                appIcon.setImageDrawable(getItem(position).loadIcon(mPm));
            }
            return v;
        }
    }
}
