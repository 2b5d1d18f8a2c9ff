/*
 * Shows a dialog where the user previews the pen-hover ink effects and picks one, then saves the
 * choice to the system setting "pen_hovering_ink_effect". onCreate fills the shared title list,
 * reads the stored value into the static fields (once per dialog session, gated by cnt), then
 * checks that row and shows its preview image. onItemClick swaps the preview and records the pick.
 * The dialog buttons or the options menu then write the checked row, or the value read at the
 * start, and finish. cnt is reset whenever the dialog is closed or left, so the next fresh opening
 * reads the setting again.
 */
package com.android.settings_ex;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

import java.util.ArrayList;

public class InkeffectPreviewTablet extends AlertActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Value the setting held when the dialog opened, written back on cancel; static so it survives
     * recreation.
     */
    private static int mInkVal;
    /**
     * Static and public, so onCreate clears it before refilling; otherwise every recreation would
     * append another nine titles.
     */
    public static ArrayList<String> mInkeffectPreviewList = new ArrayList<>();
    private InkeffectPreviewAdapter mInkeffectPreviewAdapter;
    private LayoutInflater mInflater;
    private ImageView mImageView;
    private ListView mListView;

    /**
     * Portrait preview images, indexed by the same row position as the list and the setting value
     * (0 to 8).
     */
    int[] mInkEffectdrawble;
    /**
     * Landscape counterparts of mInkEffectdrawble, in the same order.
     */
    int[] mInkEffectdrawble_h;
    int mCurrentSelection;
    /**
     * Row currently previewed and checked; static so it outlives recreation while cnt is 1.
     */
    private static int bClickV = 0;
    /**
     * 0 means the next onCreate must read the setting; 1 means a session is already open.
     */
    private static int cnt = 0;

    public InkeffectPreviewTablet() {
        this.mInkeffectPreviewAdapter = null;
        this.mCurrentSelection = -1;
        this.mInkEffectdrawble = new int[]{R.drawable.pen_preview_air3, R.drawable.pen_preview_air6, R.drawable.pen_preview_air1, R.drawable.pen_preview_brush, R.drawable.pen_preview_happy, R.drawable.pen_preview_air5, R.drawable.pen_preview_watercolor, R.drawable.pen_preview_pencil, R.drawable.pen_preview_ink};
        this.mInkEffectdrawble_h = new int[]{R.drawable.pen_preview_air3_h, R.drawable.pen_preview_air6_h, R.drawable.pen_preview_air1_h, R.drawable.pen_preview_brush_h, R.drawable.pen_preview_happy_h, R.drawable.pen_preview_air5_h, R.drawable.pen_preview_watercolor_h, R.drawable.pen_preview_pencil_h, R.drawable.pen_preview_ink_h};
    }

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mInkeffectPreviewList.clear();
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_air_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_brush_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_happy_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_air5_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_watercolor_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_pencil_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_ink_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_moon_title));
        mInkeffectPreviewList.add(getResources().getString(R.string.inkeffect_preview_none_title));
        // Guard only matters within one instance; each new activity object starts with a null
        // adapter from the constructor.
        if (this.mInkeffectPreviewAdapter == null) {
            this.mInkeffectPreviewAdapter = new InkeffectPreviewAdapter(this, 0, 0, mInkeffectPreviewList);
        }
        this.mInflater = (LayoutInflater) getSystemService("layout_inflater");
        AlertController.AlertParams ap = this.mAlertParams;
        // Read the stored value only once, so a pending selection survives activity recreation
        if (cnt == 0) {
            // Example: stored value 3 sets mInkVal and bClickV to 3, so row 3 is checked and image
            // index 3 is shown. After the user taps row 5 and the screen rotates, cnt is 1, so row
            // 5 stays checked; cancel still writes 3.
            int savedValue = Settings.System.getInt(getContentResolver(), "pen_hovering_ink_effect", 0);
            mInkVal = savedValue;
            bClickV = savedValue;
            cnt = 1;
        }
        ap.mView = this.mInflater.inflate(R.layout.inkeffect_display_tablet, null);
        ap.mTitle = getResources().getString(R.string.inkeffect_preview_title);
        ap.mNegativeButtonListener = this;
        ap.mPositiveButtonListener = this;
        ap.mNegativeButtonText = getString(R.string.cancel);
        ap.mPositiveButtonText = getString(R.string.text_to_speech_settings_button);
        this.mImageView = (ImageView) ap.mView.findViewById(R.id.inkeffect_image);
        // Orientation 1 is portrait and picks the plain images; any other value uses the landscape
        // set.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mImageView.setBackgroundResource(this.mInkEffectdrawble[bClickV]);
        } else {
            this.mImageView.setBackgroundResource(this.mInkEffectdrawble_h[bClickV]);
        }
        this.mListView = (ListView) ap.mView.findViewById(R.id.inkeffect_list);
        this.mListView.setAdapter(this.mInkeffectPreviewAdapter);
        this.mListView.setOnItemClickListener(this);
        // Checking the row here is what the positive button later reads through
        // getCheckedItemPosition.
        this.mListView.setItemChecked(bClickV, true);
        this.mListView.smoothScrollToPosition(bClickV);
        setupAlert();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only updates the preview and bClickV; the setting is not written until a button or menu item
     * confirms.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.mImageView.setBackgroundResource(this.mInkEffectdrawble[position]);
            } else {
                this.mImageView.setBackgroundResource(this.mInkEffectdrawble_h[position]);
            }
            Log.secE("InkeffectPreview", "onItemClick position : " + position);
        } catch (Exception e) {
            Log.secE("InkeffectPreview", "could not persist preview setting", e);
        }
        // Kept outside the try, so the pick is recorded even if loading the image throws.
        bClickV = position;
    }

    /**
     * -2 is the negative (cancel) button and -1 the positive one; cancel restores the value read
     * at the start, positive saves the checked row.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -2:
                Settings.System.putInt(getContentResolver(), "pen_hovering_ink_effect", mInkVal);
                finish();
                break;
            case -1:
                Settings.System.putInt(getContentResolver(), "pen_hovering_ink_effect", this.mListView.getCheckedItemPosition());
                finish();
                break;
        }
        // Reset for any button, so the next opening reads the freshly saved value.
        cnt = 0;
    }

    /**
     * Leaving via Home ends the session, so a later opening rereads the setting instead of reusing
     * bClickV.
     */
    protected void onUserLeaveHint() {
        cnt = 0;
        super.onUserLeaveHint();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
        cnt = 0;
        super.onBackPressed();
    }

    /**
     * The menu XML's first two items are retitled as cancel and apply, matching bcancel and bdone
     * below.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screen_done_cancel, menu);
        menu.getItem(0).setTitle(R.string.cancel);
        menu.getItem(1).setTitle(R.string.apply);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Mirrors the dialog buttons: bcancel restores mInkVal, bdone saves the checked row.
        switch (item.getItemId()) {
            case R.id.bcancel:
                Settings.System.putInt(getContentResolver(), "pen_hovering_ink_effect", mInkVal);
                cnt = 0;
                finish();
                return true;
            case R.id.bdone:
                Settings.System.putInt(getContentResolver(), "pen_hovering_ink_effect", this.mListView.getCheckedItemPosition());
                cnt = 0;
                finish();
                return true;
            default:
                // Every path resets cnt here.
                cnt = 0;
                return super.onOptionsItemSelected(item);
        }
    }
}
