/*
 * Shows a blocking progress dialog while the shared font list adapter loads its typefaces on a
 * background thread, then closes itself and opens FontListActivity. The intent carries a bundle
 * under "EasySettingsBundle" whose "EasySettings" flag is true. onCreate starts the load only if
 * no adapter is held yet, and the task then shows the dialog, loads, and dismisses and launches,
 * in that order.
 */
package com.android.settings_ex.flipfont;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.internal.app.AlertActivity;

public class FontListProgressActivity extends AlertActivity {
    private FontListAdapter mFontListAdapter;
    private LoadListTask mLoadListTask = null;
    /**
     * Holds this activity so the inner task can read resources and own the dialog; it is set in
     * onCreate before the task is started.
     */
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setupAlert();
        if (mFontListAdapter == null) {
            mLoadListTask = new LoadListTask();
            mLoadListTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadListTask != null) {
            mLoadListTask.cancel(false);
            if (mLoadListTask.mProgressDialog != null) {
                mLoadListTask.mProgressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    private class LoadListTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog = null;
        /**
         * Ensures the task starts FontListActivity at most once.
         */
        private boolean enable = true;

        @Override
        protected void onPreExecute() {
            String sTitle = (String) context.getResources().getText(
                com.android.settings_ex.R.string.progress_title_please_wait);
            String sMsg = (String) context.getResources().getText(
                com.android.settings_ex.R.string.msg_loading);
            // The dialog is indeterminate and not cancelable, so the user can't dismiss it before
            // the load ends.
            mProgressDialog = ProgressDialog.show(context, (CharSequence) sTitle, (CharSequence) sMsg, true,
                    false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread: the adapter comes from its static getter and is filled by
            // loadTypefaces before onPostExecute runs.
            mFontListAdapter = FontListAdapter.getInstanceFontListAdapter(context);
            mFontListAdapter.loadTypefaces();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                mProgressDialog.dismiss();
                // This screen is finished before the list is started, so it doesn't stay behind
                // the new activity.
                finish();
                if (enable) {
                    Intent intent = new Intent(FontListProgressActivity.this, FontListActivity.class);
                    Bundle arg = new Bundle();
                    arg.putBoolean("EasySettings", true);
                    intent.putExtra("EasySettingsBundle", arg);
                    startActivity(intent);
                    enable = false;
                }
            } catch (Exception e) {
            }
        }
    }
}
