/*
 * Builds the font chooser's rows from the installed font packages and shows each row's name in a
 * single-choice list. loadTypefaces clears and refills the three vectors together, so index i in
 * each one describes the same row. The rows come from a fresh TypefaceFinder, which it also keeps
 * for later lookups. Until loadTypefaces runs, getCount is 0. Callers usually share one instance
 * through getInstanceFontListAdapter until destroyInstance drops it.
 */
package com.android.settings_ex.flipfont;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.util.Vector;

/**
 * The rows of the font chooser: the system default first, then every typeface of the installed
 * flip-font packages (com.monotype.android.font.*). mFontPackageNames, mTypefaceFiles and the
 * names are parallel vectors; the default row has package "" and file "default".
 */
public class FontListAdapter extends BaseAdapter {
    static final String FONT_PACKAGE_PREFIX = "com.monotype.android.font.";
    /**
     * Shared instance; it keeps the context of the first caller until destroyInstance clears it.
     */
    private static FontListAdapter sInstance;

    private final Context mContext;
    public final PackageManager mPackageManager;
    public final Vector<String> mFontPackageNames = new Vector<String>();
    public final Vector<String> mTypefaceFiles = new Vector<String>();
    private final Vector<String> mFontNames = new Vector<String>();
    /**
     * This is replaced on every load, so lookups through it see only the typefaces of the latest
     * load.
     */
    public TypefaceFinder mTypefaceFinder = new TypefaceFinder();

    public FontListAdapter(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    public static synchronized FontListAdapter getInstanceFontListAdapter(Context context) {
        if (sInstance == null) {
            sInstance = new FontListAdapter(context);
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    public void loadTypefaces() {
        mFontPackageNames.clear();
        mTypefaceFiles.clear();
        mFontNames.clear();
        // A new finder is needed because its list only grows. Reusing the old one would make the
        // before/after range below start past the stale entries and leave them in memory.
        mTypefaceFinder = new TypefaceFinder();
        mFontPackageNames.add("");
        mTypefaceFiles.add("default");
        mFontNames.add(mContext.getString(R.string.monotype_default));
        // Packages are visited in the order the package manager returns them. Every package
        // without the font prefix is skipped.
        for (ApplicationInfo info : mPackageManager.getInstalledApplications(0)) {
            if (!info.packageName.startsWith(FONT_PACKAGE_PREFIX)) continue;
            try {
                Resources res = mPackageManager.getResourcesForApplication(info);
                // Marks where this package's typefaces start in the finder's shared list. For
                // example, with 2 typefaces already found and 3 added by this package, i runs from
                // 2 to 4 and appends 3 rows to each vector.
                int before = mTypefaceFinder.mTypefaces.size();
                mTypefaceFinder.findTypefaces(res.getAssets(), info.packageName);
                for (int i = before; i < mTypefaceFinder.mTypefaces.size(); i++) {
                    Typeface t = mTypefaceFinder.mTypefaces.get(i);
                    mFontPackageNames.add(info.packageName);
                    mTypefaceFiles.add(t.mTypefaceFilename);
                    mFontNames.add(t.mName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled meanwhile
            }
        }
    }

    public String getFontName(int position) {
        return mFontNames.elementAt(position);
    }

    public int getCount() {
        return mFontNames.size();
    }

    public Object getItem(int position) {
        return mFontNames.elementAt(position);
    }

    public long getItemId(int position) {
        // The row's id is its position in the parallel vectors.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, on the assumption that it came from the same
        // single-choice layout.
        TextView v = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        v.setText(getFontName(position));
        return v;
    }
}
