/*
 * Lets the user tick several installed, non-system apps and uninstall them one after another. The
 * ListView's checked positions are the single record of the selection: row checkboxes, the
 * select-all box and the Done menu item all read and write them. On confirmation the checked
 * package names are copied into selectedPackages, and UninstallPackages deletes the head of that
 * list. Each delete callback posts UNINSTALL_COMPLETE to mHandler, which starts the next delete
 * or, once the list is empty, dismisses the progress dialog and finishes the activity.
 */
package com.android.settings_ex.applications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.List;

public class UninstallMultipleScreen extends Activity implements IPackageDeleteObserver {

    private ProgressDialog mProgressDialog;

    /**
     * Built once in onCreate. List positions index into it, so it must stay in step with the
     * adapter and the ListView's checked positions.
     */
    private ArrayList<PInfo> mDownloadedAppsList;

    private CheckBox mSelectAllButton;

    private MenuItem mDone;

    private ListView mAppListView;

    private AppAdapter mAdapter;

    private volatile int mResultCode = -1;

    /**
     * Queue of package names still to uninstall; the head is removed as soon as its delete is
     * requested.
     */
    private List<String> selectedPackages;

    private final int UNINSTALL_COMPLETE = 1;

    private String TAG = "UninstallMultipleScreen";

    private int uninstallPkgCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.uninstall_multiple_listview);
        mAppListView = (ListView) findViewById(R.id.appList);
        // Multiple-choice mode makes the ListView keep the checked positions that every other part
        // of the screen reads.
        mAppListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mSelectAllButton = (CheckBox) findViewById(R.id.selectAllButton);

        mDownloadedAppsList = getInstalledApps();

        mAdapter = new AppAdapter(this, mDownloadedAppsList);
        mAppListView.setAdapter(mAdapter);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uninstall_multiple_dialog_message));

        selectedPackages = new ArrayList<String>();

        mSelectAllButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking select-all marks every row position checked; rows show this state when
                // getView next builds them.
                if (isChecked == true) {
                    SparseBooleanArray checked = mAppListView.getCheckedItemPositions();
                    for (int i = 0; i < mDownloadedAppsList.size(); i++) {
                        if (checked.get(i) == false) {
                            mAppListView.setItemChecked(i, true);
                        }
                    }
                } else {
                    SparseBooleanArray checked = mAppListView.getCheckedItemPositions();
                    for (int i = 0; i < mDownloadedAppsList.size(); i++) {
                        // isPressed limits clearing to a direct tap on select-all. When unchecking
                        // a single row turns select-all off in code, the other rows keep their
                        // checks.
                        if (checked.get(i) == true && mSelectAllButton.isPressed()) {
                            mAppListView.setItemChecked(i, false);
                        }
                    }
                }

                // Done stays enabled only while at least one row is checked.
                if (mAppListView.getCheckedItemCount() > 0) {
                    mDone.setEnabled(true);
                } else {
                    mDone.setEnabled(false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.uninstall_multiple_done, menu);
        // mDone is fetched again each time the menu is created, and its enabled state is restored
        // from the current selection.
        mDone = menu.findItem(R.id.delete);
        mDone.setEnabled(mAppListView.getCheckedItemCount() > 0);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the menu after a configuration change runs onCreateOptionsMenu again, which
        // restores Done's enabled state.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;

        switch (item.getItemId()) {
            case R.id.delete:
                showConfirmationDialog();
                ret = true;
                break;
            case R.id.cancel:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Created on the activity's thread, so delete callbacks that arrive on a binder thread are
     * handled here, and the shared queue and dialog are touched from one thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UNINSTALL_COMPLETE:
                    // Deletes run strictly one at a time: each completion starts the next one, and
                    // the last completion finishes the activity.
                    if (selectedPackages.size() > 0) {
                        // Uninstall the next package while any remain
                        UninstallPackages(selectedPackages);
                    } else {
                        mProgressDialog.dismiss();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Requests deletion of the list head with default flags, then drops it from the queue; the
     * list must not be empty. With three packages queued, this runs three times, once from the
     * dialog and twice from mHandler, and the final callback finds the queue empty.
     */
    private void UninstallPackages(List<String> packages) {
        PackageDeleteObserver observer = new PackageDeleteObserver();
        getPackageManager().deletePackage(packages.get(0), observer, 0);
        selectedPackages.remove(0);
    }

    private void showConfirmationDialog() {
        // The message is formatted with the checked row count, which is the number of apps about
        // to be removed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.uninstall_multiple_dialog_message)
                .setMessage(
                        getString(R.string.uninstall_multiple_dialog_info,
                                mAppListView.getCheckedItemCount()))
                .setPositiveButton(R.string.dlg_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SparseBooleanArray checked = mAppListView.getCheckedItemPositions();
                                // Walks every position and adds the package name of each checked
                                // row to the queue, in list order.
                                for (int i = 0; i < mAppListView.getCount(); i++) {
                                    if (checked.get(i) == true) {
                                        String pack = ((PInfo) mAdapter.getItem(i)).pname;
                                        selectedPackages.add(pack);
                                    }
                                }
                                dialog.dismiss();
                                // If nothing was gathered, the activity just finishes without
                                // showing progress.
                                if (selectedPackages.size() > 0) {
                                    mProgressDialog.show();
                                    UninstallPackages(selectedPackages);
                                } else {
                                    finish();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves the selection as it was, so the user can change it.
                        dialog.cancel();
                    }
                }).create().show();
    }

    private ArrayList<PInfo> getInstalledApps() {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // FLAG_SYSTEM is bit 0, so this keeps only packages whose system bit is clear. Labels
            // and icons are loaded now for each kept package, so building the list takes longer
            // the more apps are installed.
            if ((packs.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                PInfo newInfo = new PInfo();
                newInfo.appname = p.applicationInfo.loadLabel(getPackageManager()).toString();
                newInfo.pname = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.icon = p.applicationInfo.loadIcon(getPackageManager());
                res.add(newInfo);
            }
        }
        return res;
    }

    class PInfo {
        private String appname = "";

        private String pname = "";

        private String versionName = "";

        private int versionCode = 0;

        private Drawable icon;
    }

    /**
     * Feeds mDownloadedAppsList to the ListView; item ids are simply the positions.
     */
    class AppAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private ArrayList<PInfo> mList;

        public AppAdapter(Context context, ArrayList<PInfo> list) {
            this.mList = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int listposition = position;
            // A fresh row is inflated on every call, and convertView is ignored.
            View v = mInflater.inflate(R.layout.uninstall_multiple_list_row, null, false);

            CheckBox selectApp = (CheckBox) v.findViewById(R.id.selectAppCheckBox);
            selectApp.setText(mList.get(listposition).appname);
            // The checkbox state is set before the listener is attached, so restoring it from the
            // ListView does not write back.
            selectApp.setChecked(mAppListView.isItemChecked(listposition));

            selectApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mAppListView.setItemChecked(listposition, isChecked);

                    // Unchecking a row while not all rows are checked turns select-all off. That
                    // triggers its listener, which leaves the other rows alone because the button
                    // is not pressed.
                    if (isChecked == false
                            && mAppListView.getCheckedItemCount() != mAdapter.getCount()) {
                        mSelectAllButton.setChecked(false);
                    }
                    if (mAppListView.getCheckedItemCount() > 0) {
                        mDone.setEnabled(true);
                    } else {
                        mDone.setEnabled(false);
                    }
                }
            });

            return v;
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void packageDeleted(String packageName, int returnCode) throws RemoteException {
    }

    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            // The package name and return code ride along in the message, and mHandler moves on to
            // the next queued package.
            Message msg = mHandler.obtainMessage(UNINSTALL_COMPLETE);
            msg.arg1 = returnCode;
            msg.obj = packageName;
            mHandler.sendMessage(msg);
        }
    }
}
