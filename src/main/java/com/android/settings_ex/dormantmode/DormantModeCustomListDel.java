/*
 * Shows the same dormant custom list rows as a multi-choice list so the user can check rows and
 * clear their flag. newInstance stores a preselected position, or -1 for none, in the arguments.
 * onCreate copies it into the static selected_id, and onLoadFinished applies it once and then
 * resets it. The list, select-all checkbox and menu items are static fields, and the static
 * checkDeleteButtonstate enables the delete item only while at least one row is checked. Done runs
 * customlistdelete, which sets the flag to 0 for the checked ids, then removes this fragment and
 * pops the back stack.
 */
package com.android.settings_ex.dormantmode;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class DormantModeCustomListDel extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnClickListener {

    /**
     * Static, so the most recently created instance's preselection is the one onLoadFinished
     * applies.
     */
    private static int selected_id;
    private View mButtonSellectAll, mCustomListDel, mEmptyScreen;
    private static TwCheckBox mSelectAllCheck;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why checkDeleteButtonstate tests it
     * first.
     */
    private static MenuItem mItem_del;
    private static MenuItem mItem_cancel;

    static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
            ContactsContract.RawContacts._ID, Phone.DISPLAY_NAME, };

    private static SimpleCursorAdapter mAdapter_delete_list;
    Uri.Builder builder = RawContacts.CONTENT_URI.buildUpon()
            .appendPath("dormant").appendPath("custom_list");

    private static ListView mlistView;

    /**
     * index is a row position in the list screen's ordering, or -1 for no preselection.
     */
    public static DormantModeCustomListDel newInstance(int index) {
        final DormantModeCustomListDel dmf = new DormantModeCustomListDel();
        final Bundle args = new Bundle();
        args.putInt("selected_id", index);
        dmf.setArguments(args);

        return dmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets this argument, so getArguments is non-null for instances made
        // through it.
        selected_id = getArguments().getInt("selected_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dormant_custom_delete_listview,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, mlistView already equals getListView() from onActivityCreated, so
        // this runs only after the view has been recreated. It rebinds the adapter, unchecks
        // select-all and reloads.
        if (mlistView != getListView()) {
            mlistView = getListView();
            mlistView.setAdapter(mAdapter_delete_list);
            mSelectAllCheck = (TwCheckBox) getView().findViewById(
                    R.id.dormant_custom_list_select_check_all);
            mSelectAllCheck.setChecked(false);
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Brings the delete item's enabled state in line with the current checks when the screen
        // leaves the foreground.
        checkDeleteButtonstate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mItem_del = null;
        mItem_cancel = null;
        mSelectAllCheck = null;
        mAdapter_delete_list = null;
        mlistView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mlistView = getListView();
        mlistView.setEmptyView(getView().findViewById(android.R.id.empty));
        // A separate empty screen that onLoadFinished shows alongside the list's own empty view.
        mEmptyScreen = (View) getView().findViewById(
                R.id.dormant_custom_list_select_empty);

        // In this layout, the view with this id acts as the select-all tap area, because onClick
        // toggles select-all.
        mCustomListDel = (View) getView().findViewById(
                R.id.dormant_custom_list_add);

        mButtonSellectAll = (View) getView().findViewById(
                R.id.dormant_custom_list_select_button_all);
        mCustomListDel.setOnClickListener(this);
        mSelectAllCheck = (TwCheckBox) getView().findViewById(
                R.id.dormant_custom_list_select_check_all);

        mAdapter_delete_list = new SimpleCursorAdapter(
                getActivity(),
                R.layout.dormant_custom_listview_delete_list_layout,
                null, new String[] { Phone.DISPLAY_NAME },
                new int[] { android.R.id.text1 }, 0);

        // With focusable children disabled, taps reach onListItemClick. Multiple choice mode makes
        // the ListView toggle each tapped row's checked state itself.
        mlistView.setItemsCanFocus(false);
        mlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mlistView.setAdapter(mAdapter_delete_list);

        getLoaderManager().initLoader(0, null, this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        checkDeleteButtonstate();
        // The ListView has already toggled the row, so select-all is set to checked only when
        // every row is checked. For example, 3 of 3 checked gives true.
        if (mlistView.getCheckedItemCount() == mlistView.getCount())
            mSelectAllCheck.setChecked(true);
        else
            mSelectAllCheck.setChecked(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Runs the same query and sort as the list screen, so a position passed from there selects
        // the same contact here.
        Uri baseUri = builder.build();

        return new CursorLoader(getActivity(), baseUri,
                CONTACTS_SUMMARY_PROJECTION, null, null,
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursor, Cursor data) {
        mAdapter_delete_list.swapCursor(data);

        // The preselection is applied once and then reset, so later reloads do not check the row
        // again. With a single row, checking it means every row is checked, so select-all is
        // ticked.
        if (selected_id != -1) {
            mlistView.setItemChecked(selected_id, true);
            selected_id = -1;
            if (mlistView.getCount() == 1)
                mSelectAllCheck.setChecked(true);

            checkDeleteButtonstate();
        }

        // With nothing checked, the delete item is disabled and select-all is cleared.
        if (mlistView.getCheckedItemCount() == 0) {
            checkDeleteButtonstate();
            mSelectAllCheck.setChecked(false);
        }

        // swapCursor has already updated the list's empty view. When that view is showing, the
        // empty screen is shown and the select-all button is hidden.
        if (mlistView.getEmptyView().getVisibility() == View.VISIBLE) {
            mEmptyScreen.setVisibility(View.VISIBLE);
            mButtonSellectAll.setVisibility(View.GONE);
        } else {
            mButtonSellectAll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter_delete_list.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        // performClick flips the checkbox, and every row is then set to match the checkbox's new
        // state.
        mSelectAllCheck.performClick();
        ToggleAllCheck(mSelectAllCheck.isChecked());
    }

    private void ToggleAllCheck(boolean isChange) {
        int count = mlistView.getCount();

        // Only rows whose state differs are changed, so already matching rows are left alone.
        for (int i = 0; i < count; i++) {
            if (mlistView.isItemChecked(i) != isChange) {
                mlistView.setItemChecked(i, isChange);
            }
        }
        checkDeleteButtonstate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Tablets add items 0x02 for cancel and 0x01 for delete directly. Phones inflate a menu
        // resource and take item 1 as delete and item 0 as cancel, which depends on that
        // resource's item order.
        if (Utils.isTablet(null)) {
            menu.add(0, 0x02, 0, R.string.cancel).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            menu.add(0, 0x01, 0, R.string.menu_delete).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            mItem_del = (MenuItem) menu.findItem(0x01);
            mItem_cancel = (MenuItem) menu.findItem(0x02);
        } else {
            inflater.inflate(R.menu.menu_selection_done_cancel, menu);
            mItem_del = menu.getItem(1);
            mItem_del.setTitle(R.string.menu_delete);
            mItem_cancel = menu.getItem(0);
            mItem_cancel.setTitle(R.string.cancel);
        }
        // Sets the initial enabled state now that mItem_del exists.
        checkDeleteButtonstate();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        Configuration config = getResources().getConfiguration();

        // Phones in portrait show text-only items, so checkDeleteButtonstate leaves the null icon
        // in place. Landscape and tablets show icons that reflect whether any row is checked.
        if (!Utils.isTablet(null)) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mItem_cancel.setIcon(null);
                mItem_del.setIcon(null);
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mItem_cancel
                        .setIcon(R.drawable.optionsmenu_pop_top_ic_cancle_light);
                if (mlistView.getCheckedItemCount() != 0) {
                    mItem_del
                            .setIcon(R.drawable.optionsmenu_pop_top_ic_check_light);
                } else {
                    mItem_del
                            .setIcon(R.drawable.optionsmenu_pop_top_ic_check_off_light);
                }
            }
        } else {
            mItem_cancel.setIcon(R.drawable.optionsmenu_pop_top_ic_cancle_light);
            if (mlistView.getCheckedItemCount() != 0) {
                mItem_del.setIcon(R.drawable.optionsmenu_pop_top_ic_check_light);
            } else {
                mItem_del
                        .setIcon(R.drawable.optionsmenu_pop_top_ic_check_off_light);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // Every cancel path removes this fragment and pops the back stack without changing any
        // data.
        case android.R.id.home:
        case 0x02:
        case R.id.selection_menu_cancel:
            getActivity().getFragmentManager().beginTransaction()
                    .remove(DormantModeCustomListDel.this).commit();
            getActivity().getFragmentManager().popBackStack();

            break;

        // Every done path deletes the checked rows first, then closes this screen the same way
        // cancel does.
        case R.id.selection_menu_done:
        case 0x01:

            customlistdelete();

            getActivity().getFragmentManager().beginTransaction()
                    .remove(DormantModeCustomListDel.this).commit();
            getActivity().getFragmentManager().popBackStack();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Invalidating the menu makes onPrepareOptionsMenu choose icons for the new orientation.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Static, so it acts on the shared mlistView and mItem_del. It does nothing before the menu
     * exists, and it swaps the icon only when one is already shown.
     */
    static public void checkDeleteButtonstate() {

        if (mItem_del != null) {
            if (mlistView.getCheckedItemCount() != 0) {
                mItem_del.setEnabled(true);
                if (mItem_del.getIcon() != null)
                    mItem_del.setIcon(R.drawable.optionsmenu_pop_top_ic_check_light);
            } else {
                mItem_del.setEnabled(false);
                if (mItem_del.getIcon() != null)
                    mItem_del.setIcon(R.drawable.optionsmenu_pop_top_ic_check_off_light);
            }
        }
    }

    public void customlistdelete() {

        // The ids come from the adapter's _id column. For example, checked ids 4 and 9 give the
        // selection "_id IN ('4','9')".
        long[] selectedItem = mlistView.getCheckedItemIds();

        if (selectedItem.length != 0) {

            int i = 0;
            StringBuffer selection = new StringBuffer();
            selection.append("_id IN (");
            while (i < selectedItem.length) {
                selection.append("'");
                selection.append(selectedItem[i++]);
                selection.append("'");
                if (i < selectedItem.length)
                    selection.append(",");
            }
            selection.append(")");
            ArrayList<ContentProviderOperation> mOperationList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newUpdate(RawContacts.CONTENT_URI.buildUpon()
                            .appendPath("dormant").appendPath("custom_list")
                            .build());
            // Clearing the flag to 0 removes these raw contacts from the custom dormant list
            // without deleting the contacts.
            builder.withValue("sec_custom_dormant_contact", 0);
            builder.withSelection(selection.toString(), null);
            mOperationList.add(builder.build());

            // Failures are only logged. The list screen shows the provider's actual state when it
            // reloads in onResume.
            try {
                getActivity().getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, mOperationList);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {

                e.printStackTrace();
            }

            mOperationList.clear();
        }
    }

}
