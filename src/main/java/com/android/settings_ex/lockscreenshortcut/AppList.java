/*
 * Lets the user pick one launcher activity as a shortcut and returns it to the caller. onCreate
 * reads the extras: a count, a clicked slot index, a maximum, and the saved shortcuts as one
 * string. It parses the saved entries into two arrays and queries every launcher activity.
 * createList sorts those by label, drops any that are already saved, caches their icons and binds
 * the adapter. A click returns package, activity and slot index with RESULT_OK. While the activity
 * is resumed, a receiver rebuilds the list on two mode broadcasts.
 */
package com.android.settings_ex.lockscreenshortcut;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.secutil.Log;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppList extends ListActivity implements AdapterView.OnItemClickListener {

    /**
     * Static and overwritten from the "max_num_of_shortcut" extra in every onCreate, so all
     * instances share the latest value. It caps how many saved entries are parsed.
     */
    static int MAX_SHORTCUT_ICON = 4;
    private PackageManager mPm;
    private int mNumOfSavedShortcut = 0;
    private int mClickedViewIndex = 0;
    /**
     * Slot i holds the package and activity name of the i-th saved shortcut. Only indexes below
     * mNumOfSavedShortcut are filled or read.
     */
    private String[] mSetedShortcut_package = {null, null, null, null, null};
    private String[] mSetedShortcut_activity = {null, null, null, null, null};

    private AppListAdapter mAppListAdapter;
    private HashMap<String, Drawable> mIconCache = null;

    private  List<ResolveInfo> NappList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving without a pick returns RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        int i;
        int index_start = 0;
        int index_end = 0;
        int package_name_divide_index = 0;
        // All four extras must be present. The int casts unbox the stored value, so a missing
        // extra unboxes null and throws.
        String shortcut_app_list = (String)intent.getExtra("shortcut_app_list");
        String intent_content = null;
        String package_name = null;
        String activity_name = null;
        mNumOfSavedShortcut = (int)intent.getExtra("num_of_shortcut");
        mClickedViewIndex = (int)intent.getExtra("clicked_view_index");

        MAX_SHORTCUT_ICON = (int)intent.getExtra("max_num_of_shortcut");
        if (mNumOfSavedShortcut > MAX_SHORTCUT_ICON) {
            mNumOfSavedShortcut = MAX_SHORTCUT_ICON;
        }

        // Entries are "package/activity;" pairs
		for (i = 0 ;i < mNumOfSavedShortcut;) {
            // Each entry must end with ';' and contain '/', or indexOf yields -1 and substring
            // throws. For "a/b;c/d;" with a count of 2, the first pass cuts 0..3 to "a/b", giving
            // package "a" and activity "b". index_end then moves past the ';' to 4, and the second
            // pass cuts 4..7 to "c/d".
            index_start = index_end;
            index_end = shortcut_app_list.indexOf(';', index_start);
            intent_content = shortcut_app_list.substring(index_start, index_end);
            package_name_divide_index = intent_content.indexOf('/', 0);
            package_name = intent_content.substring(0, package_name_divide_index);
            activity_name = intent_content.substring(package_name_divide_index + 1, intent_content.length());

            mSetedShortcut_package[i] = package_name;
            mSetedShortcut_activity[i] = activity_name;
            index_end++;
            i++;
        }

        mPm = getPackageManager();
        Intent LauncherIntent = new Intent(Intent.ACTION_MAIN);
        LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Every activity handling MAIN with CATEGORY_LAUNCHER. The result is kept in NappList so
        // the mode broadcasts can rebuild the list without querying again.
        NappList = mPm.queryIntentActivities(LauncherIntent, PackageManager.GET_INTENT_FILTERS);

        Log.d("AppList","onCreate NappList[size] : " + NappList.size());

        createList(SmakeList(NappList));
    }

    /**
     * Copies each ResolveInfo's activityInfo into a new list in the same order, so the sorting and
     * removals in createList never alter NappList.
     */
    public List<ActivityInfo> NmakeList(List<ResolveInfo> applist){

        List<ActivityInfo> NormalActivityList = new ArrayList<ActivityInfo>();

        for(int i=0; i< applist.size(); i++){
            NormalActivityList.add(applist.get(i).activityInfo);
        }
        Log.secD("AppList","NmakeList NormalActivityList[size] : " + NormalActivityList.size());

        return NormalActivityList;
    }

    /**
     * Builds the same kind of fresh copy as NmakeList. onCreate and the mode-on broadcast use this
     * one.
     */
    public List<ActivityInfo> SmakeList(List<ResolveInfo> applist) {
        List<ActivityInfo> SecretActivityList;
        SecretActivityList = new ArrayList<ActivityInfo>();
        Log.secD("AppList","SmakeList applist[size] : " + applist.size());
        for (int i = 0; i < applist.size(); i++) {
            SecretActivityList.add(applist.get(i).activityInfo);
        }
        return SecretActivityList;
    }

    public void createList(List<ActivityInfo> appList) {
        if (mAppListAdapter != null) {
            mAppListAdapter = null;
        }

        AlphaComparator alphaComparator = new AlphaComparator();
        // Sorts the given list in place by label using AlphaComparator.
        Collections.sort(appList, alphaComparator);

        // Removes every activity whose package and class name both match a saved shortcut, so an
        // activity already saved is not offered again.
        for (int i = 0; i < mNumOfSavedShortcut; i++) {
            for (int j = 0; j < appList.size(); j++) {
                if (mSetedShortcut_package[i].equals(appList.get(j).packageName) && mSetedShortcut_activity[i].equals(appList.get(j).name)) {
                    appList.remove(j);
                }
            }
        }

        // Loads icons for all remaining entries up front, keyed by package name joined directly to
        // class name. getView looks them up with the same key.
        mIconCache = new HashMap<String,Drawable>();
        for (int i = 0; i < appList.size(); i++) {
            mIconCache.put(appList.get(i).packageName + appList.get(i).name, appList.get(i).loadIcon(mPm));
        }

        mAppListAdapter = new AppListAdapter(this, R.layout.list_item, 0, appList);

        ListView list_view;
        list_view = getListView();
        list_view.setAdapter(mAppListAdapter);
        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View v,
            int position, long id) {

        Intent result_intent = new Intent();

        // position indexes the adapter, which wraps the sorted and filtered list, so the returned
        // names are what the user saw.
        Log.d("AppList", " shortcut selected : " + ((ActivityInfo)mAppListAdapter.getItem(position)).packageName + "/"
                + ((ActivityInfo)mAppListAdapter.getItem(position)).name);

        result_intent.putExtra("selected_package", ((ActivityInfo)mAppListAdapter.getItem(position)).packageName);
        result_intent.putExtra("selected_activity", ((ActivityInfo)mAppListAdapter.getItem(position)).name);
        // The slot index from the launching intent is passed back unchanged.
        result_intent.putExtra("clicked_view_index", mClickedViewIndex);
        setResult(RESULT_OK, result_intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSecretModeReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Registration is paired with the unregister in onPause, so rebuilds happen only while the
        // activity is in the foreground.
        registerSecretModeReceiver();
    }

    private BroadcastReceiver mSecretModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The on broadcast rebuilds through SmakeList and the off broadcast through NmakeList,
            // both from the cached NappList.
            if ("com.samsung.android.intent.action.SECRET_MODE_ON".equals(intent.getAction())) {
                createList(SmakeList(NappList));
            } else if ("com.samsung.android.intent.action.SECRET_MODE_OFF".equals(intent.getAction())) {
                createList(NmakeList(NappList));
            }
        }
    };

    private void registerSecretModeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.intent.action.SECRET_MODE_ON");
        registerReceiver(mSecretModeReceiver, filter);
        // The same receiver is registered once per action. The single unregisterReceiver call
        // removes both registrations.
        IntentFilter filte = new IntentFilter();
        filte.addAction("com.samsung.android.intent.action.SECRET_MODE_OFF");
        registerReceiver(mSecretModeReceiver, filte);
    }

    private void unregisterSecretModeReceiver(){
        unregisterReceiver(mSecretModeReceiver);
}

    /**
     * Orders activities by label with the default-locale Collator and loads labels again on each
     * comparison. A null first item or a null first label returns -1, so that item sorts first. If
     * the first has a label but the second is null or has no label, it returns 1.
     */
    class AlphaComparator implements Comparator<ActivityInfo> {
        private final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(ActivityInfo d1, ActivityInfo d2) {
            if (d1 != null && d1.loadLabel(mPm) != null) {
                if (d2 != null && d2.loadLabel(mPm) != null) {
                    return sCollator.compare(d1.loadLabel(mPm).toString(), d2.loadLabel(mPm).toString());
                }
            } else {
                return -1;
            }
            return 1;
        }
    }

    public class AppListAdapter extends ArrayAdapter<ActivityInfo> {
        public AppListAdapter(Context context, int resource,
                int textViewResourceId, List<ActivityInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given, and caches its label and icon
            // views in a ViewHolder tag for reuse.
            LayoutInflater inflater = getLayoutInflater();
            ViewHolder holder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.list_item, null);

                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.title_label);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // The label is set only when loadLabel returns non-null.
            if (getItem(position).loadLabel(mPm) != null) {
                holder.text.setText(getItem(position).loadLabel(mPm));
            }
            // Uses the cached icon when present and otherwise loads it from the PackageManager for
            // this row.
            if (mIconCache.get(getItem(position).packageName + getItem(position).name) != null) {
                holder.icon.setImageDrawable(mIconCache.get(getItem(position).packageName + getItem(position).name));
            } else {
                holder.icon.setImageDrawable(getItem(position).loadIcon(mPm));
            }
            return convertView;
        }
    }
    static class ViewHolder{
        TextView text;
        ImageView icon;
    }
}
