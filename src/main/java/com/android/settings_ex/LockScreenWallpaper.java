/*
 * Shows a dialog grid of installed apps that can set the lock screen wallpaper, or both screens'
 * wallpaper, and launches the one the user picks. onCreate reads the intent extras that choose the
 * mode and builds the alert with an empty grid. onResume queries the package manager for
 * set-wallpaper activities, and in lock-only mode also adds the single activity found for the
 * travel and coverlock actions. It then sorts the list by label and attaches a fresh adapter. The
 * adapter shows only entries from a fixed set of packages and, while binding each cell, records
 * that cell's package in ItemName, which the click and long-click handlers later read by grid
 * position.
 */
package com.android.settings_ex;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LockScreenWallpaper extends AlertActivity implements
        AdapterView.OnItemClickListener {
    private WallpaperAdapter mAdapter;
    /**
     * True in both-screens mode; it switches the package filter in getCount and getView, and the
     * mode passed to the launched pickers.
     */
    private boolean isTypeBoth = false;
    private GridView mGrid;
    private PackageManager mPm;
    private LayoutInflater mInflater;
    /**
     * All matching activities, sorted by label, rebuilt on every resume; it can hold entries the
     * adapter never shows.
     */
    private List<ResolveInfo> rList;
    /**
     * Scratch result of the two extra queries; only a single hit is kept, by copying it into
     * rList.
     */
    private List<ResolveInfo> rListLock;
    /**
     * Package name per grid position, filled in as getView binds each cell, so a position holds a
     * name only after its cell has been drawn.
     */
    private String[] ItemName;
    private int mIconSize;
    /**
     * Set from the "direct_wallpaper" extra; it forces both-screens mode and is not read after
     * onCreate.
     */
    private boolean mDirectWallpaper = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mDirectWallpaper = getIntent().getBooleanExtra(
                "direct_wallpaper", false);
        getIntent().setAction(null);
        // Either "both" equal to 1 or a direct request selects both-screens mode; any other value
        // of "both" keeps lock-only mode.
        int bothExtra = getIntent().getIntExtra("both", 0);
        if (bothExtra == 1 || mDirectWallpaper) {
            isTypeBoth = true;
        }
        ActivityManager am = (ActivityManager) getSystemService(
                                                    Context.ACTIVITY_SERVICE);
        // Grid icons take the launcher's large icon size; getView applies it to each cell's icon
        // layout params.
        mIconSize = am.getLauncherLargeIconSize();

        AlertController.AlertParams ap = mAlertParams;

        // The "fromEasySettings" extra only changes the dialog title string.
        if (getIntent().getBooleanExtra("fromEasySettings", false)) {
            ap.mTitle = getResources().getString(R.string.set_lock_screen_wallpaper_title);
        } else {
            ap.mTitle = getResources().getString(
                    R.string.lock_screen_wallpaper_2);
        }

        ap.mView = getLayoutInflater().inflate(
                R.layout.lock_screen_wallpaper_grid, null);

        // The grid comes from the inflated alert layout; listeners are attached here once, but the
        // adapter only in onResume.
        mGrid = (GridView) ap.mView.findViewById(R.id.grid);
        mGrid.setOnItemClickListener(this);
        mGrid.setOnItemLongClickListener(new ItemLongClickListener());

        // Must run after mAlertParams is filled, since the dialog is built from those params.
        setupAlert();
    }    

    @Override
    protected void onResume() {
        super.onResume();

        // Querying on each resume picks up wallpaper apps installed or removed while the dialog
        // was hidden.
        mPm = getPackageManager();

        Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER); //for Wallpaper Chooser
        rList = mPm.queryIntentActivities(pickWallpaper, PackageManager.MATCH_DEFAULT_ONLY);

        if (!isTypeBoth) {
            Intent LockpickWallpaper = new Intent("com.samsung.android.service.travel");
            rListLock = mPm.queryIntentActivities(LockpickWallpaper, PackageManager.MATCH_DEFAULT_ONLY);
            // A hit is used only when exactly one activity handles the action; zero or several
            // matches add nothing.
            if (rListLock.size() == 1) //exists, otherwise not exists
            {
                rList.add(rListLock.get(0));
            }
            System.out.println("rListLock" + rListLock.size());

            Intent CoverLockWallpaper = new Intent("com.samsung.android.service.coverlock");
            rListLock = mPm.queryIntentActivities(CoverLockWallpaper, PackageManager.MATCH_DEFAULT_ONLY);
            if (rListLock.size() == 1) //exists, otherwise not exists
            {
                rList.add(rListLock.get(0));
            }
            System.out.println("rListLock" + rListLock.size());
        }

        // ItemName is sized to the whole list, which is at least getCount because the adapter
        // shows a subset; an empty list still gets three slots.
        if (rList.size() > 0) {
            ItemName = new String[rList.size()];
        } else {
            ItemName = new String[3]; //for Wallpaper Chooser
        }
        //for alphabetical order
        AlphaComparator mAlphaComparator = new AlphaComparator();
        // Sorting before the adapter is set fixes the display order, because getView walks rList
        // in this order.
        Collections.sort(rList, mAlphaComparator);

        // A new adapter per resume makes the grid read the rebuilt list; resizeGrid must follow
        // because the column count depends on the new item count.
        mAdapter = new WallpaperAdapter(this);
        mGrid.setAdapter(mAdapter);
        resizeGrid();

    }
    /**
     * Dispatches on the package recorded for the tapped cell: gallery opens its both-screens or
     * lock-screen activity by mode, the live picker gets the lock-screen flag, and travel and
     * coverlock open their own activities. Any other entry, which the adapter's filter limits to
     * the wallpaper chooser package, opens the chooser with SET_WALLPAPER_MODE 2 for both screens
     * or 1 for lock only.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
        if ("com.sec.android.gallery3d".equals(ItemName[position])) {
            Intent intent = new Intent();
            if (isTypeBoth) {
                intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.BothScreen");
            } else {
                intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.LockScreen");
            }
            startActivity(intent);
        } else if ("com.android.wallpaper.livepicker".equals(ItemName[position])) {
            Intent intentLiveWallpaperChooser = new Intent();
            intentLiveWallpaperChooser.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
            intentLiveWallpaperChooser.setComponent(new ComponentName("com.android.wallpaper.livepicker",
                    "com.android.wallpaper.livepicker.LiveWallpaperActivity"));
            startActivity(intentLiveWallpaperChooser);
        } else if ("com.samsung.android.service.travel".equals(ItemName[position])) {

            Intent intentTravelWallpaper = new Intent();
            intentTravelWallpaper.setComponent(new ComponentName("com.samsung.android.service.travel",
                    "com.samsung.android.travel.TravelWallActivity"));
            startActivity(intentTravelWallpaper);
        } else if ("com.samsung.android.service.coverlock".equals(ItemName[position])) {
            Intent intentCoverLockWallpaper = new Intent();
            intentCoverLockWallpaper.setComponent(new ComponentName("com.samsung.android.service.coverlock",
                    "com.samsung.android.coverlock.CoverLockWallActivity"));
            startActivity(intentCoverLockWallpaper);
        } else {
            Intent intentCallWallpaperChooser = new Intent();
            if (isTypeBoth) {
                intentCallWallpaperChooser.putExtra("SET_WALLPAPER_MODE", 2);
            } else
                intentCallWallpaperChooser.putExtra("SET_WALLPAPER_MODE", 1);

            intentCallWallpaperChooser.setComponent(new ComponentName("com.sec.android.app.wallpaperchooser",
                    "com.sec.android.app.wallpaperchooser.WallpaperChooser"));
            startActivity(intentCallWallpaperChooser);
        }
        // The dialog closes after any choice, so returning from the launched screen goes back past
        // this grid.
        LockScreenWallpaper.this.finish();
    }
    /**
     * Uses one column per item up to the resource limit; for example, with a limit of 4, two items
     * give 2 columns and six items give 4.
     */
    void resizeGrid() {
        final int itemCount = mAdapter.getCount();

        int maxAllowedCols =
            getResources().getInteger(R.integer.lock_screen_wallpaper_max_columns);
        mGrid.setNumColumns(Math.min(itemCount, maxAllowedCols));
    }

    public class WallpaperAdapter extends BaseAdapter {
        private Context mContext;

        public WallpaperAdapter(Context context) {
            mContext = context;
        }

        /**
         * Counts only entries whose package is allowed in the current mode: gallery, chooser and
         * live picker for both screens, or gallery, chooser, travel and coverlock for lock only.
         * Other apps returned by the query are never shown.
         */
        @Override
        public int getCount() {
            int cnt = 0;
            for (int i = 0; i < rList.size(); i++) {
                if (isTypeBoth) {
                    if ("com.sec.android.gallery3d".equals(rList.get(i).activityInfo.packageName)
                            || "com.sec.android.app.wallpaperchooser".equals(rList.get(i).activityInfo.packageName)
                            || "com.android.wallpaper.livepicker".equals(rList.get(i).activityInfo.packageName)) {
                        cnt++;
                    }
                } else {
                    if ("com.sec.android.gallery3d".equals(rList.get(i).activityInfo.packageName)
                            || "com.sec.android.app.wallpaperchooser".equals(rList.get(i).activityInfo.packageName)
                            || "com.samsung.android.service.travel".equals(rList.get(i).activityInfo.packageName)
                            || "com.samsung.android.service.coverlock".equals(rList.get(i).activityInfo.packageName)) {
                        cnt++;
                    }
                }
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            // Cells are identified through ItemName rather than through an item object.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells cache their child views in a ViewHolder tag; recycled cells reuse it, so
            // findViewById runs once per cell.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lock_screen_wallpaper_item, parent
                        ,false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(android.R.id.text1); //for Wallpaper Chooser
                holder.text2 = (TextView) convertView.findViewById(android.R.id.text2); //for Wallpaper Chooser
                holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
                ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
                lp.width = lp.height = mIconSize;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Maps the position to the position-th allowed entry by counting down. For example,
            // with rList [gallery, other app, chooser] and position 1, count drops from 1 to 0 at
            // gallery, the other app is skipped, and chooser is bound because count is 0 there.
            // Count then keeps falling below zero, so later entries are not bound.
            if (!isTypeBoth) {
                int count = position;
                for (int i = 0; i < rList.size(); i++) {
                    if ("com.sec.android.gallery3d".equals(rList.get(i).activityInfo.packageName)
                            || "com.sec.android.app.wallpaperchooser".equals(rList.get(i).activityInfo.packageName)
                            || "com.samsung.android.service.travel".equals(rList.get(i).activityInfo.packageName)
                            || "com.samsung.android.service.coverlock".equals(rList.get(i).activityInfo.packageName)) {
                        if (count == 0) {
                            holder.text.setText(rList.get(i).loadLabel(mPm)); //for Wallpaper Chooser
                            holder.text2.setVisibility(View.GONE); //for Wallpaper Chooser
                            holder.icon.setImageDrawable(rList.get(i).loadIcon(mPm));

                            // Recording the package here is what lets onItemClick and the
                            // long-click handler resolve this position.
                            ItemName[position] = rList.get(i).activityInfo.packageName;
                        }
                        count--;
                    }
                }
            } else {
                // Same count-down mapping as above, but with the live picker in place of travel
                // and coverlock.
                int count = position;
                for (int i = 0; i < rList.size(); i++) {
                    if ("com.sec.android.gallery3d".equals(rList.get(i).activityInfo.packageName)
                            || "com.sec.android.app.wallpaperchooser".equals(rList.get(i).activityInfo.packageName)
                            || "com.android.wallpaper.livepicker".equals(rList.get(i).activityInfo.packageName)) {
                        if (count == 0) {
                            holder.text.setText(rList.get(i).loadLabel(mPm)); //for Wallpaper Chooser
                            holder.text2.setVisibility(View.GONE); //for Wallpaper Chooser
                            holder.icon.setImageDrawable(rList.get(i).loadIcon(mPm));

                            ItemName[position] = rList.get(i).activityInfo.packageName;
                        }
                        count--;
                    }
                }
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView text;
        TextView text2; //for Wallpaper Chooser
        ImageView icon;
    }

    class AlphaComparator implements Comparator<ResolveInfo> {
        /**
         * Collator for the default locale, so labels sort by the user's language rules rather than
         * raw character codes.
         */
        private final Collator sCollator = Collator.getInstance();

        @Override
        public final int compare(ResolveInfo a, ResolveInfo b) {
            // An entry that is null or has no label is ordered before the other entry.
            if (a == null || a.loadLabel(mPm) == null)
                return -1;
            if (b == null || b.loadLabel(mPm) == null)
                return 1;

            return sCollator.compare(a.loadLabel(mPm).toString(), b.loadLabel(mPm).toString());
        }
    }

    /*  onItemLongClickListener Application Info start  */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press opens the system app details page for the package at that position;
            // NEW_TASK starts it in its own task and EXCLUDE_FROM_RECENTS keeps it out of the
            // recents list.
            Intent in = new Intent().setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", ItemName[position], null));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(in);
            // Returning true consumes the press, so no item click follows it.
            return true;
        }
    }
    /*  onItemLongClickListener Application Info end  */
}
