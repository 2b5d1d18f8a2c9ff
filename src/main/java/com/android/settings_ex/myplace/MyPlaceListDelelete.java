/*
 * List screen for choosing saved places to delete. onActivityCreated fills a multiple-choice list
 * with the profile names of every provider row after the first three. The select-all control, row
 * clicks and the options menu keep the delete item enabled only while a row is checked. Delete
 * asks for confirmation, then deletes the checked rows by _id through the provider and broadcasts
 * the deleted ids. The list, checkbox, menu items and names are static, so every instance shares
 * them, and onActivityCreated must run before the click and menu handlers use mlistView.
 */
package com.android.settings_ex.myplace;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class MyPlaceListDelelete extends ListFragment implements View.OnClickListener {

    private View mCustomListDel;
    private View mButtonSellectAll;
    private static TwCheckBox mSelectAllCheck;
    private static ListView mlistView;
    private static MenuItem mItem_del;
    private static MenuItem mItem_cancel;
    private static String[] mListItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_list_dialog, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        checkDeleteButtonstate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mItem_del = null;
        mItem_cancel = null;
        mSelectAllCheck = null;
        mlistView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mlistView = getListView();
        // When no adapter is set, because there are fewer than three provider rows, the list shows
        // this empty view.
        mlistView.setEmptyView(getView().findViewById(android.R.id.empty));
        mCustomListDel = getView().findViewById(R.id.customlistdel);
        mButtonSellectAll = getView().findViewById(R.id.select_text);
        mCustomListDel.setOnClickListener(this);
        mSelectAllCheck = (TwCheckBox) getView().findViewById(R.id.action_select_all_checkbox);

        // On tablets the select-all row is hidden, so onClick is reached only on other devices.
        if (Utils.isTablet(getActivity())) {
            mButtonSellectAll.setVisibility(View.GONE);
            mCustomListDel.setVisibility(View.GONE);
        }

        // The adapter is set only when there are names to list; each list position i then stands
        // for cursor row i + 3.
        if (AddAccessPointToList()) {
            mlistView.setAdapter(new ArrayAdapter<String>(getActivity(),
                    R.layout.simple_list_placechoice, mListItem));
            mlistView.setItemsCanFocus(false);
            mlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        checkDeleteButtonstate();

        // The select-all box follows the rows and is checked only when every row is checked: 3 of
        // 3 checks it, and 2 of 3 clears it.
        if (mlistView.getCheckedItemCount() == mlistView.getCount()) {
            mSelectAllCheck.setChecked(true);
        } else {
            mSelectAllCheck.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The click flips the checkbox first, then copies its new state to every row that differs.
        mSelectAllCheck.setChecked(!mSelectAllCheck.isChecked());
        ToggleAllCheck(mSelectAllCheck.isChecked());
    }

    private void ToggleAllCheck(boolean check) {

        int count = mlistView.getCount();

        for (int position = 0; position < count; ++position) {
            if (mlistView.isItemChecked(position) != check) {
                mlistView.setItemChecked(position, check);
            }
        }
        checkDeleteButtonstate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Phones inflate the menu resource and take items by index, 0 as cancel and 1 as delete,
        // so the order in the resource matters. Tablets add items with the MENU_CANCEL and
        // MENU_DELETE ids. onOptionsItemSelected accepts both sets of ids.
        if (!Utils.isTablet(null)) {
            inflater.inflate(R.menu.myplace_delete_menu, menu);
            mItem_del = menu.getItem(1);
            mItem_del.setTitle(R.string.delete);
            mItem_cancel = menu.getItem(0);
            mItem_cancel.setTitle(R.string.cancel);
        } else {
            menu.add(0, MENU_CANCEL, 0, R.string.cancel)
                .setIcon(R.drawable.ic_ab_cancel_holo_light)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(0, MENU_DELETE, 0, R.string.delete)
                .setIcon(R.drawable.ic_ab_delete_holo_light)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            mItem_del = menu.findItem(MENU_DELETE);
            mItem_cancel = menu.findItem(MENU_CANCEL);
        }

        checkDeleteButtonstate();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        Configuration config = this.getResources().getConfiguration();

        // On phones, portrait shows items without icons and landscape shows icons; tablets always
        // show icons. Whenever icons are shown, the delete icon is dimmed while nothing is
        // checked.
        if (!Utils.isTablet(null)) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mItem_cancel.setIcon(null);
                mItem_del.setIcon(null);
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mItem_cancel.setIcon(R.drawable.ic_ab_cancel_holo_light);

                if (mlistView.getCheckedItemCount() != 0) {
                    mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light);
                } else {
                    mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light_dim);
                }
            }
        } else {
            mItem_cancel.setIcon(R.drawable.ic_ab_cancel_holo_light);

            if (mlistView.getCheckedItemCount() != 0) {
                mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light);
            } else {
                mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light_dim);
            }
        }
    }

    private static final int MENU_CANCEL = Menu.FIRST + 1;
    private static final int MENU_DELETE = Menu.FIRST;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        String tempStr;

        switch (item.getItemId()) {
        case MENU_CANCEL:
        case R.id.cancel_menu:
            Log.secD("MyPlaceSettings", "MENU_CANCEL is clicked");
            getActivity().onBackPressed();
            break;

        case MENU_DELETE:
        case R.id.delete_menu:

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.delete);

            // One checked row uses the singular message. Any other count, 0 included, uses the
            // plural message formatted with that count.
            int count = mlistView.getCheckedItemCount();

            if (count == 1) {
                tempStr = getString(R.string.delete_conformation);
            } else {
                tempStr = getString(R.string.delete_conformation_mul, count);
            }

            builder.setMessage(tempStr);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deletion runs before the back press leaves the screen.
                            customlistdelete();
                            getActivity().onBackPressed();
                        }
                    });

            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                            
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again and swap the icons for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Does nothing until a menu has set mItem_del. The icon is swapped only if the item already
     * has one, so icon-less portrait items stay that way while their enabled state still follows
     * the checks.
     */
    public static void checkDeleteButtonstate() {
        if (mItem_del != null) {
            if (mlistView.getCheckedItemCount() != 0) {
                mItem_del.setEnabled(true);

                if (mItem_del.getIcon() != null)
                    mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light);
            } else {
                mItem_del.setEnabled(false);

                if (mItem_del.getIcon() != null)
                    mItem_del.setIcon(R.drawable.ic_ab_delete_holo_light_dim);
            }
        }
    }

    private boolean AddAccessPointToList() {
        Cursor c = this.getActivity()
                .getContentResolver()
                .query(Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), null,
                        null, null, null);

        // The first three rows are never listed. With fewer than three rows there is nothing to
        // show, and false leaves the list without an adapter. For example, 5 rows give two names,
        // taken from rows 3 and 4.
        if (c.getCount() < 3) {
            Log.secD("MyPlaceSettings", "AddAccessPointToList(), there is no safety zone, return false");
            c.close();
            return false;
        } else {
            int count = c.getCount() - 3;
            mListItem = new String[count];
            for (int i = 0; i < count; i++) {
                // If a move fails, that slot stays null.
                if (c.moveToPosition(i + 3)) {
                    mListItem[i] = c.getString(c.getColumnIndex("profile_name"));
                }
            }
            c.close();
            return true;
        }
    }

    public void customlistdelete() {
        // count is the number of list rows. Each checked position i maps to cursor row i + 3,
        // which holds only while the provider returns rows in the order AddAccessPointToList saw.
        // For example, checking positions 0 and 2 deletes cursor rows 3 and 5 and sends their two
        // ids.
        int count = mlistView.getCount();
        int selectedCount = mlistView.getCheckedItemCount();
        Log.secD("MyPlaceSettings", "customlistdelete(),  count is "+ count + ", selected item count : " + selectedCount);
        
        // Sized by the number of checked rows. j advances only when a row is found, so any rows
        // not found leave trailing zeros.
        int[] deleteList = new int[selectedCount];
        
        // An empty list deletes nothing and sends no broadcast.
        if (count > 0) {
            Cursor c = this.getActivity()
                    .getContentResolver()
                    .query(Uri.parse(
                            "content://com.android.settings_ex.myplace.MyPlaceProvider"), null, null, null,
                            null);

            int j = 0;            
            
            for (int i = 0; i < count; i++) {
                if (mlistView.isItemChecked(i)) {
                    if (c.moveToPosition(i + 3)) {
                        int id = c.getInt(c
                                .getColumnIndex("_id"));
                        this.getActivity()
                                .getContentResolver()
                                .delete(Uri.parse(
                                        "content://com.android.settings_ex.myplace.MyPlaceProvider"),
                                        "_id=" + id, null);
                        deleteList[j] = id;
                        j++;
                    }
                }
            }
            c.close();

            // Send broadcast to receivers about MyPlace deleted event
            Intent intent = new Intent("android.settings.MYPLACE_DELETED");
            intent.putExtra("deleteList", deleteList);
            getActivity().sendBroadcast(intent);

        }
    }
}
