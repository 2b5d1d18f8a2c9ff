/*
 * Shows the raw contacts flagged for the custom dormant list, loaded by a CursorLoader from the
 * RawContacts URI extended with "dormant/custom_list" and bound to a SimpleCursorAdapter sorted by
 * display name. Adding starts a contacts picker with request code 0. onActivityResult turns the
 * picked entries into one batch update that sets sec_custom_dormant_contact to 1, and onResume
 * restarts the loader so the list shows the change. Deleting hands off to
 * DormantModeCustomListDel, either with a long-pressed row preselected or with -1 for none. The
 * adapter and list view are instance fields, assigned in onActivityCreated and bound again in
 * onResume.
 */
package com.android.settings_ex.dormantmode;

import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.OperationApplicationException;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class DormantModeCustomList extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, OnClickListener {

    /**
     * The adapter needs the _ID column, and DormantModeCustomListDel runs the same query so its
     * row positions line up with this list.
     */
    static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
            ContactsContract.RawContacts._ID,
            Phone.DISPLAY_NAME, };

    /**
     * Created in onActivityCreated, attached again in onResume, and fed cursors only through the
     * loader callbacks below.
     */
    private SimpleCursorAdapter mAdapter_custom_list;
    /**
     * onCreateLoader builds its query URI from this builder every time it runs, so the builder is
     * never modified.
     */
    Uri.Builder builder = RawContacts.CONTENT_URI.buildUpon()
            .appendPath("dormant").appendPath("custom_list");
    private ListView mlistView;
    private View mCustomListAdd;
    /**
     * Holds -1 until a long press stores the pressed row position, which is then passed to the
     * delete screen as its preselected row.
     */
    private int mSelectedPosition = -1;
    private static String CUSTOM_LIST_STATE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dormant_custom_listview, container,
                false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list view and adapter are bound again here before the reload.
        mlistView = getListView();
        mlistView.setAdapter(mAdapter_custom_list);
        reloadcustomlist();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mlistView = getListView();
        // The list shows this view whenever the adapter has no rows.
        mlistView.setEmptyView(getView().findViewById(android.R.id.empty));

        // On phones, the add button in the layout opens the picker. On tablets, the tablet add
        // view is hidden and adding goes through options item 0x02 instead.
        if (!Utils.isTablet(null)) {
            mCustomListAdd = (View) getView().findViewById(
                    R.id.dormant_custom_list_add);
            mCustomListAdd.setOnClickListener(this);
        } else {
            mCustomListAdd = (View) getView().findViewById(
                    R.id.dormant_custom_list_add_tablet);
            mCustomListAdd.setVisibility(View.GONE);
        }

        // The cursor starts as null until the first load finishes. DISPLAY_NAME is mapped to
        // text1, and flags 0 mean the adapter registers no observer of its own, so new data
        // arrives only through the loader.
        mAdapter_custom_list = new SimpleCursorAdapter(getActivity(),
                R.layout.dormant_custom_listview_layout, null, new String[] {
                        Phone.DISPLAY_NAME,
                }, new int[] {
                        android.R.id.text1,
                }, 0);

        setCustomListState("custom_list_view");
        mlistView.setAdapter(mAdapter_custom_list);

        // A long press opens the delete screen with that row already checked. It replaces the
        // container holding this fragment and adds a back stack entry, so Back returns here.
        mlistView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mSelectedPosition = position;

                DormantModeCustomListDel dmf = DormantModeCustomListDel
                        .newInstance(mSelectedPosition);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(((ViewGroup) getView().getParent()).getId(), dmf);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

                return true;
            }

        });

        // Loader id 0 is shared with reloadcustomlist. initLoader reuses an existing loader if one
        // is present.
        getLoaderManager().initLoader(0, null, this);

        // Without this call, onCreateOptionsMenu and the related callbacks below are never
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * restartLoader drops the current loader's data and runs the query again, so rows changed
     * while this screen was away show up.
     */
    public void reloadcustomlist() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        setCustomListState("custom_list_view");

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is also used by makeDisablePopup, so only results that carry data are
        // processed.
        if (requestCode == 0 && data != null) {
            ArrayList<String> mParticipantsList = (ArrayList<String>) data
                    .getStringArrayListExtra("result");

            int i = 0;
            StringBuffer selection = new StringBuffer();
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selection.append("_id IN (");
            while (i < mParticipantsList.size()) {
                // Each entry's id is the text before the first ';'. For example, entries "12;a"
                // and "15;b" give the selection "_id IN (?,?)" with the arguments ["12","15"].
                String selectitem[] = mParticipantsList.get(i).split(";");
                // ids come from another app, so they are bound as arguments
                selection.append("?");
                selectionArgs.add(selectitem[0]);
                i++;
                // A comma goes only between placeholders, so the list never has a trailing comma.
                if (i < mParticipantsList.size()) {
                    selection.append(",");
                }
            }
            selection.append(")");
            ArrayList<ContentProviderOperation> mOperationList = new ArrayList<ContentProviderOperation>();
            // One update operation sets the flag to 1 on every matched raw contact at once.
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newUpdate(RawContacts.CONTENT_URI.buildUpon()
                            .appendPath("dormant").appendPath("custom_list")
                            .build());
            builder.withValue("sec_custom_dormant_contact", 1);
            builder.withSelection(selection.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]));
            mOperationList.add(builder.build());

            // Failures are only logged. The list then shows whatever state the provider actually
            // holds on the next load.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Tablets get both delete and add as action items. Phones get only delete, because adding
        // there uses the on-screen button.
        if (Utils.isTablet(null)) {
            menu.add(0, 0x01, 0, R.string.cmcc_dormant_del)
                    .setIcon(R.drawable.ic_menu_contact_list_delete)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            menu.add(0, 0x02, 0, R.string.quick_message_add)
                    .setIcon(R.drawable.ic_menu_contact_list_add)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            menu.add(0, 0x01, 0, R.string.cmcc_dormant_del).setIcon(
                    R.drawable.ic_menu_contact_list_delete);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs again after every load, because onLoadFinished invalidates the menu. Delete is
        // enabled only when at least one row exists, and is dimmed otherwise.
        int count = getListView().getCount();

        if (0 != count) {
            menu.findItem(0x01)
                    .setIcon(R.drawable.ic_menu_contact_list_delete)
                    .setEnabled(true);
        } else {
            menu.findItem(0x01)
                    .setIcon(R.drawable.ic_menu_contact_list_delete_dimmed)
                    .setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case 0x01:
            // -1 opens the delete screen with no row preselected.
            DormantModeCustomListDel dmf = DormantModeCustomListDel
                    .newInstance(-1);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(((ViewGroup) getView().getParent()).getId(), dmf);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
            break;
        case 0x02:
            // The picker opens only if the contacts package is enabled. Otherwise a popup is shown
            // naming that package.
            if (Utils.isEnabledPkg(getActivity(), "com.android.contacts")) {
                Intent phonebookIntent = new Intent(
                        "intent.action.INTERACTION_TOPMENU");
                phonebookIntent.putExtra("additional", "settings-phone-multi");
                // This menu path passes only the 250 limit, while onClick also passes
                // existingRecipientCount.
                phonebookIntent.putExtra("maxRecipientCount", 250);

                startActivityForResult(phonebookIntent, 0);
            } else
                makeDisablePopup("com.android.contacts");
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri baseUri = builder.build();

        // COLLATE LOCALIZED sorts names by the device locale's collation rather than by raw
        // character order.
        return new CursorLoader(getActivity(), baseUri,
                CONTACTS_SUMMARY_PROJECTION, null, null,
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the cursor it replaces, because the loader owns and closes it.
        // Invalidating the menu updates the delete item for the new row count.
        mAdapter_custom_list.notifyDataSetChanged();
        mAdapter_custom_list.swapCursor(data);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor it owned.
        mAdapter_custom_list.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dormant_custom_list_add) {
            if (Utils.isEnabledPkg(getActivity(), "com.android.contacts")) {
                Intent phonebookIntent = new Intent(
                        "intent.action.INTERACTION_TOPMENU");
                phonebookIntent.putExtra("additional", "settings-phone-multi");
                phonebookIntent.putExtra("maxRecipientCount", 250);
                // Sends the current row count along with the picker request.
                phonebookIntent.putExtra("existingRecipientCount",
                        mlistView.getCount());
                startActivityForResult(phonebookIntent, 0);
            } else
                makeDisablePopup("com.android.contacts");
        }
    }

    protected void setCustomListState(String state) {
        CUSTOM_LIST_STATE = state;
    }

    public void makeDisablePopup(String packagename) {
        Intent intent = new Intent();
        // Starts an explicit activity in another package that is given the disabled package name.
        // Its result also returns with code 0 and is ignored unless it carries data.
        intent.setClassName("com.sec.android.app.popupuireceiver",
                "com.sec.android.app.popupuireceiver.DisableApp");
        intent.putExtra("app_package_name", packagename);
        startActivityForResult(intent, 0);

    }
}
