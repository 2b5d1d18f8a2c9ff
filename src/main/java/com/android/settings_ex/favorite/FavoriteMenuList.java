/*
 * Lets the user pick which settings headers are favorites and writes the choice back only when
 * Done is pressed. onCreate takes the header list from the "favoriteList" extra and wraps it in a
 * FavoriteAdapter, which holds one checked flag per header. updateState then pre-checks the
 * headers that Utils already records as favorites. The headers are shown either in a
 * GridSettingsFragment or in a ListView, and taps from either view flip the adapter's flags.
 * saveState compares every flag with the stored favorites, adding or removing only those that
 * differ; Cancel and Up leave the stored favorites untouched.
 */
package com.android.settings_ex.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.settings_ex.GridSettingsFragment;
import com.android.settings_ex.HeaderAdapter;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class FavoriteMenuList extends Activity
        implements GridSettingsFragment.OnGridItemSelectedListener {

    private ListView mListView;
    private FavoriteAdapter mAdapter = null;
    /**
     * True when the system setting "settings_listui" is anything other than 1, including when it
     * is absent, because getInt falls back to 0.
     */
    private boolean isGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<PreferenceActivity.Header> favorites = new ArrayList<PreferenceActivity.Header>();
        // Without the extra the list stays empty, so the adapter has zero rows and updateState and
        // saveState do nothing.
        if (intent != null && intent.hasExtra("favoriteList")) {
            favorites = intent.getParcelableArrayListExtra("favoriteList");
        }

        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdapter = new FavoriteAdapter(this, favorites, dpm);

        // Must run after the adapter exists and while every flag is still false, because
        // setChecked toggles rather than sets.
        updateState();

        isGridView = Settings.System.getInt(getContentResolver(),
                "settings_listui", 0) != 1;

        if (isGridView) {
            FragmentManager fragmentManager = getFragmentManager();
            GridSettingsFragment mGridSettingsFragment = new GridSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFavoriteList", true);
            mGridSettingsFragment.setArguments(bundle);
            // The fragment draws the same header list, and it reports taps through
            // onGridItemSelected, where they change this adapter's flags.
            mGridSettingsFragment.initHeaderList(this, favorites);
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, mGridSettingsFragment)
                    .commitAllowingStateLoss();
        } else {
            setContentView(R.layout.favorite_list);
            mListView = (ListView) findViewById(R.id.favorite_list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mItemClickListener);
        }

        configureActionBar();
    }

    /**
     * Configures the action bar.
     */
    private void configureActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Flips the row's flag, and the refresh redraws the row so its activated state shows
            // the new value.
            mAdapter.setChecked(position);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Pre-checks the favorites. setChecked toggles, so calling this a second time would uncheck
     * every stored favorite.
     */
    public void updateState() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            String key = mAdapter.getKey(i);
            if (Utils.isFavorite(this, key)) {
                mAdapter.setChecked(i);
            }
        }
    }

    /**
     * Persists only the differences. For example, a header stored as a favorite but now unchecked
     * is removed, and an unchecked header not yet stored is left alone.
     */
    public void saveState() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            String key = mAdapter.getKey(i);
            if (Utils.isFavorite(this, key) && !mAdapter.isChecked(i)) {
                Utils.removeFavorite(this, key);
            } else if (!Utils.isFavorite(this, key) && mAdapter.isChecked(i)) {
                Utils.saveFavorite(this, key);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        // Cancel closes the screen without calling saveState, so every toggle made here is
        // discarded.
        case R.id.menu_cancel:
            finish();
            break;
        case R.id.menu_done:
            saveState();
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    /**
     * Adds a checked flag for each position to the shared HeaderAdapter rendering; a checked row
     * is shown as activated.
     */
    class FavoriteAdapter extends HeaderAdapter {
        private LayoutInflater inflater = null;
        private Context mContext;
        private ArrayList<PreferenceActivity.Header> favorites = new ArrayList<PreferenceActivity.Header>();
        /**
         * The array is sized once from the list in the constructor, so positions must stay below
         * that size and the list must not grow later.
         */
        private boolean[] checkedStates;

        public FavoriteAdapter(Context context, ArrayList<PreferenceActivity.Header> mList,
                DevicePolicyManager dpm) {
            super(context, mList, null, dpm);
            inflater = LayoutInflater.from(context);
            favorites = mList;
            checkedStates = new boolean[favorites.size()];
            mContext = context;
        }


        public void setChecked(int position) {
            checkedStates[position] = !checkedStates[position];
        }

        public boolean isChecked(int position) {
            return checkedStates[position];
        }

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public long getItemId(int position) {
            return favorites.get(position).id;
        }

        /**
         * Treats the header id as a resource id and returns that resource's entry name, which is
         * the key Utils uses to store favorites.
         */
        public String getKey(int position) {
            String key = FavoriteMenuList.this.getResources().getResourceEntryName(
                    (int)getItemId(position));
            return key;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            v.setActivated(checkedStates[position]);
            return v;
        }
    }

    @Override
    public void onGridItemSelected(PreferenceActivity.Header header, int position) {
        // Grid taps update only the flags; the grid redraws itself, and the saved favorites change
        // only when Done runs saveState.
        mAdapter.setChecked(position);
    }
}
