/*
 * Choice of the Home app: every activity answering MAIN/HOME is a row; checking one makes it the
 * preferred Home activity for all of them.
 */
package com.android.settings_ex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class HomeSettings extends SettingsPreferenceFragment {
    /**
     * Components of the listed rows, in build order. A click is acted on only if it names one of
     * them, and setHome gets them all as the set the preference covers.
     */
    private final List<ComponentName> mHomeComponents = new ArrayList<ComponentName>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so Home apps added or removed in the meantime show up.
        buildHomeList();
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /** The preferred Home activity, or null when none was chosen. */
    static ComponentName getCurrentHome(PackageManager pm) {
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> components = new ArrayList<ComponentName>();
        // Fills the two lists in parallel, so the filter at index i belongs to the component at
        // index i; the null asks for the preferences of every package.
        pm.getPreferredActivities(filters, components, null);
        for (int i = 0; i < filters.size(); i++) {
            // The first filter with the Home category wins.
            if (filters.get(i).hasCategory(Intent.CATEGORY_HOME)) {
                return components.get(i);
            }
        }
        return null;
    }

    private void buildHomeList() {
        PreferenceScreen screen = getPreferenceScreen();
        // Rows and mHomeComponents are cleared together so they stay in step.
        screen.removeAll();
        mHomeComponents.clear();
        PackageManager pm = getPackageManager();
        ComponentName current = getCurrentHome(pm);
        List<ResolveInfo> homes = pm.queryIntentActivities(homeIntent(), 0);
        Context context = getActivity();
        for (ResolveInfo info : homes) {
            ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            mHomeComponents.add(cn);
            CheckBoxPreference pref = new CheckBoxPreference(context);
            // Not persisted, because the check state comes from the package manager.
            pref.setPersistent(false);
            // The key is the flattened component, so a click can be turned back into it.
            pref.setKey(cn.flattenToString());
            pref.setTitle(info.loadLabel(pm));
            pref.setIcon(info.loadIcon(pm));
            // Checked for the preferred Home. When none has been chosen, a candidate is checked
            // only if it is the sole one, so one launcher and no preference gives one checked row.
            pref.setChecked(cn.equals(current) || (current == null && homes.size() == 1));
            screen.addPreference(pref);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        ComponentName chosen = ComponentName.unflattenFromString(preference.getKey());
        // Keys that don't unflatten, or aren't in the current list, go to the default handling.
        if (chosen != null && mHomeComponents.contains(chosen)) {
            setHome(getPackageManager(), chosen, mHomeComponents);
            // Rebuilt so the checks show the new preferred Home.
            buildHomeList();
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    static void setHome(PackageManager pm, ComponentName chosen, List<ComponentName> homes) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName current = getCurrentHome(pm);
        if (current != null) {
            // Clears every preferred activity of the previous Home's package, not only its Home
            // entry, before the new one is added.
            pm.clearPackagePreferredActivities(current.getPackageName());
        }
        // The new preference covers all listed Home activities, with the chosen one as the answer.
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
                homes.toArray(new ComponentName[homes.size()]), chosen);
    }
}
