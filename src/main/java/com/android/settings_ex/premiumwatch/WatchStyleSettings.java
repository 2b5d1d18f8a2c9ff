/*
 * Lets the user pick one of four watch styles from a single-choice list with a preview image, and
 * stores the pick in Settings.System under premium_watch_style_option only when Apply is pressed.
 * onCreateView reads the stored option, shows its preview and checks its row. onItemClick updates
 * the preview and mStyleState, the pending choice. The Apply menu item writes mStyleState and
 * closes the activity, while Cancel closes without writing. List positions and stored values use
 * the same numbering, 0 to 3.
 */
package com.android.settings_ex.premiumwatch;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class WatchStyleSettings extends SettingsPreferenceFragment
                                                            implements AdapterView.OnItemClickListener{
    private static final String TAG = "WatchStyleSettings";
    private static final String PREMIUM_WATCH_STYLE_OPTION = "premium_watch_style_option";
    private static final String PREMIUM_WATCH_STYLE_VALUE = "watch_style_value";

    private ListView mListView;
    private ImageView mImageView;

    /**
     * Pending choice: the stored option when the view was created, then the position of the last
     * clicked row.
     */
    private int mStyleState;

    /**
     * Static, so every instance shares one array, which each onCreateView rebuilds.
     */
    private static String[] mStyleItem;
    ContentResolver resolver;
    MenuItem mMenuCancel;
    MenuItem mMenuApply;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.watch_style_setting, container, false);

        /*List View*/
        mListView = (ListView)mView.findViewById(R.id.watch_list);
        resolver = getActivity().getContentResolver();
        mImageView = (ImageView)mView.findViewById(R.id.watch_image);

        // Any stored value other than 0, 1 or 2 shows the fourth preview.
        mStyleState = Settings.System.getInt(resolver,PREMIUM_WATCH_STYLE_OPTION, 0);

        if(mStyleState == 0)
            mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_01);
        else if(mStyleState == 1)
            mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_02);
        else if(mStyleState == 2)
            mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_03);
            else mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_04);

        // Index order must match the preview mapping and the stored values: 0 analog, 1 digital, 2
        // two-line.
        mStyleItem = new String[4];
        mStyleItem[0] = getResources().getString(R.string.string_analog);
        mStyleItem[1] = getResources().getString(R.string.string_digital);
        mStyleItem[2] = getResources().getString(R.string.string_2line);
        mStyleItem[3] = getResources().getString(R.string.watch_style_item_4);
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_single_checked, mStyleItem));
        mListView.setItemsCanFocus(false);
        // Marks the row for the stored option so the list opens with the current choice checked.
        mListView.setItemChecked(mStyleState, true);
        mListView.setOnItemClickListener(this);

        return mView;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores the pending choice in the state bundle under watch_style_value.
        outState.putInt(PREMIUM_WATCH_STYLE_VALUE, mStyleState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu runs and the Cancel and Apply items appear.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
             // Item ids 2 (Cancel) and 3 (Apply) are the ones matched in onOptionsItemSelected.
             mMenuCancel = menu.add(Menu.NONE, 2, 0, R.string.cancel);
             mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
             mMenuCancel.setEnabled(true);

             mMenuApply = menu.add(Menu.NONE, 3, 0, R.string.apply);
             mMenuApply.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
             mMenuApply.setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case 2:
             // Cancel closes the activity without writing, so the stored option stays as it was.
             getActivity().finish();
             break;
        case 3:
            Log.d(TAG, "onOptionsItemSelected, mStyleState=" + mStyleState);
            // Writes only when mStyleState is 0 to 3, storing the same number that each branch
            // tests; any other value is not written, but the activity still closes.
            if (mStyleState == 0) {
                Settings.System.putInt(resolver,PREMIUM_WATCH_STYLE_OPTION, 0);
            } else if (mStyleState == 1) {
                    Settings.System.putInt(resolver,PREMIUM_WATCH_STYLE_OPTION, 1);
            } else if (mStyleState == 2) {
                    Settings.System.putInt(resolver,PREMIUM_WATCH_STYLE_OPTION, 2);
            } else if (mStyleState == 3) {
                    Settings.System.putInt(resolver,PREMIUM_WATCH_STYLE_OPTION, 3);
            }
            getActivity().finish();
            break;
         default:  break;
         }
        // The superclass handler runs for every item, including after finish() has been called.
        return super.onOptionsItemSelected(item);
     }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

         // The preview follows the clicked row, and mStyleState takes the row position after the
         // switch, e.g. clicking row 2 stores 2 when Apply is pressed.
         switch (position) {
            case 0:
                mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_01);
                break;
            case 1:
                mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_02);
                break;
            case 2:
                mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_03);
                break;
            case 3:
                mImageView.setBackgroundResource(R.drawable.pref_watch_style_icon_04);
                break;
            default:
                mStyleState = 0;
         }
         Log.d(TAG, "onItemClick selected style " + position);
         mStyleState = position;
     }
}
