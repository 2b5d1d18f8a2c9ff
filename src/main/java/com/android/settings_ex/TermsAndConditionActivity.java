/*
 * Shows a localized EULA text from the app's assets in a dialog while the activity itself stays
 * invisible. onCreate shows a progress dialog and starts a worker thread that reads the asset
 * picked by getFilePath into the field s. The thread then sends an empty message to
 * handler_loading, which runs on the main thread, dismisses the progress dialog and builds the
 * text dialog. Dismissing the text dialog finishes the activity.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.Locale;

public class TermsAndConditionActivity extends Activity {
    private Context mContext;

    /**
     * Starts empty; the worker fills it before sending the message, and the main thread reads it
     * when the message arrives.
     */
    private String s = "";

    /**
     * Created during field setup, so it is bound to the looper of the thread that creates the
     * activity. Any message triggers the display; its contents are ignored.
     */
    private Handler handler_loading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showPageOfText(s);
        }
    };

    private Handler mHandler = null;

    private ProgressDialog loadingDialog = null;

    private AlertDialog mTextDlg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity's own window hidden, so only the dialogs appear.
        this.setVisible(false);

        mContext = this.getBaseContext();
        createThreadAndDialog();
    }

    private void showPageOfText(String text) {
        getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.smart_bonding_notification_dialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.textview);
        // Reads the field s rather than the parameter; the handler passes s, so both hold the same
        // text.
        tv.setText(s);
        TwCheckBox checkBox = (TwCheckBox) layout
                .findViewById(R.id.do_not_ask_again_checkbox);
        // The shared layout's "don't ask again" box has no use here and is hidden.
        checkBox.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setView(layout)
                .setTitle(R.string.terms_and_condition_activity_title);
        mTextDlg = builder.create();

        // The dialog is cancelable, so closing it with back also dismisses it and finishes the
        // activity.
        mTextDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dlgi) {
                finish();
            }
        });
        mTextDlg.show();
    }

    private void createThreadAndDialog() {

        // Indeterminate and not cancelable, so it stays until the handler dismisses it.
        loadingDialog = ProgressDialog.show(this, "", "Now Loading...", true, false);
        Thread t = new Thread(new Runnable() {
            public void run() {
                // getFilePath runs on the worker thread, so the asset probes stay off the main
                // thread.
                s = Utils.getStringFromAsset(mContext, getFilePath());
                handler_loading.sendEmptyMessage(0);
            }
        });
        t.start();
    }
    
    /**
     * Tries three paths in turn. Example for fr_CA: "txt/fr_ca/eula.txt", then "txt/fr/eula.txt",
     * then "txt/en/eula.txt". The English path is returned without being checked.
     */
    private String getFilePath() {
        AssetManager asset_manager = getAssets();
        Locale lc = Locale.getDefault(); // eg.. en_US
        String temp = "txt/%y%z/eula.txt";
        String file_path;
        file_path = temp.replace("%y", lc.getLanguage().toLowerCase());
        file_path = file_path.replace("%z", "_" + lc.getCountry().toLowerCase());
        try {
            // Existence is tested by opening the asset; any exception counts as missing.
            asset_manager.open(file_path).close();
        } catch (Exception e) {
            Log.d("TermsAndConditionActivity", "country is not using in file path");
            file_path = null;
        }
        
        if(file_path == null) {
            temp = "txt/%y%z/eula.txt";
            file_path = temp.replace("%y", lc.getLanguage().toLowerCase());
            // Here "%z" is removed entirely, with no underscore, leaving a language-only folder.
            file_path = file_path.replace("%z", "");
            try {
                asset_manager.open(file_path).close();
            } catch (Exception e) {
                Log.d("TermsAndConditionActivity", "country is not using in file path");
                // No text for this language either, fall back to English
                file_path = temp.replace("%y", "en");
                file_path = file_path.replace("%z", "");
            }
        }
        return file_path;
    }
}
