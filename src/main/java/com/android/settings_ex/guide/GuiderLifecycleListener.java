/*
 * Contract the guide fragment drives. The fragment forwards its lifecycle, configuration, key and
 * options-menu events, hands over the wrapped enabler, and asks for the help dialog or for the
 * guide to finish.
 */
package com.android.settings_ex.guide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Interface of all the listeners
 */
interface GuiderLifecycleListener {
    /**
     * Lifecycle calls forwarded from the GuideFragment.
     */
    void onCreate(Bundle savedInstanceState);
    void onConfigurationChanged(Configuration newConfig);
    void onActivityCreated(Bundle savedInstanceState);
    void onResume();
    void onPause();
    void onDestroy();
    boolean onKey(int keyCode, KeyEvent event);
    /**
     * Will ask guide to show helpDialog if there is a need
     */
    void showHelpDialog();
    void setEnabler(GuideFragment.WrappedEnabler enabler);
    void finish();
    void onPrepareOptionsMenu(Menu menu);
    void onOptionsItemSelected(MenuItem item);
}
