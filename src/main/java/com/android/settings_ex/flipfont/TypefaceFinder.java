/*
 * Finds the flip-font typefaces in a package's assets and looks them up again by xml file name.
 * findTypefaces lists assets/xml and parses each .xml file with parse. It tags each result with
 * its file and package name and appends it to mTypefaces only when the result has a display name.
 * The list grows across calls, and FontListAdapter reads its size before and after each call to
 * find one package's additions. findMatchingTypeface scans the same list.
 */
package com.android.settings_ex.flipfont;

import android.content.res.AssetManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the typeface descriptions (assets/xml/*.xml) of font packages:
 * {@code <font displayname="..."><sans><file><filename>X.ttf</filename><droidname>DroidSans.ttf</droidname></file></sans></font>}.
 */
public class TypefaceFinder {
    /**
     * Package-private and never cleared here, so it holds the typefaces of every package passed in
     * since this finder was created.
     */
    final List<Typeface> mTypefaces = new ArrayList<Typeface>();

    /** Adds the typefaces of one package; returns how many were found. */
    public int findTypefaces(AssetManager assets, String packageName) {
        int found = 0;
        try {
            String[] files = assets.list("xml");
            // A null listing counts as an empty xml folder, so the package contributes 0
            // typefaces.
            if (files == null) return 0;
            for (String file : files) {
                // Other assets in the folder, such as "readme.txt", are skipped.
                if (!file.endsWith(".xml")) continue;
                InputStream in = assets.open("xml/" + file);
                try {
                    Typeface t = parse(in);
                    t.mTypefaceFilename = file;
                    t.mFontPackageName = packageName;
                    // A file with no font element carrying a displayname is parsed but neither
                    // kept nor counted.
                    if (t.mName != null) {
                        mTypefaces.add(t);
                        found++;
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // a package with unreadable assets offers no typeface
        }
        // When an exception stops the loop partway, typefaces already added stay in the list and
        // are counted here.
        return found;
    }

    static Typeface parse(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        Typeface t = new Typeface();
        String fileName = null, droidName = null, tag = null;
        boolean inSans = false;
        // tag holds the name of the element just opened and is reset at every end tag. Whitespace
        // between closing and opening tags therefore never lands in filename or droidname.
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                tag = p.getName();
                if ("font".equals(tag)) t.mName = p.getAttributeValue(null, "displayname");
                else if ("sans".equals(tag)) inSans = true;
            } else if (ev == XmlPullParser.TEXT && tag != null) {
                // Surrounding whitespace is trimmed, so text written as " A.ttf " gives "A.ttf".
                if ("filename".equals(tag)) fileName = p.getText().trim();
                else if ("droidname".equals(tag)) droidName = p.getText().trim();
            } else if (ev == XmlPullParser.END_TAG) {
                tag = null;
                if ("sans".equals(p.getName())) inSans = false;
                else if ("file".equals(p.getName()) && inSans && fileName != null) {
                    t.mSansFonts.add(new TypefaceFile(fileName, droidName));
                    // Both names are reset so the next file entry starts empty.
                    fileName = droidName = null;
                }
            }
        }
        return t;
    }

    /** The typeface read from the given xml file name, or null. */
    public Typeface findMatchingTypeface(String typefaceFilename) {
        for (Typeface t : mTypefaces) {
            // The first typeface with that xml name wins, even when two packages use the same file
            // name.
            if (t.mTypefaceFilename.equals(typefaceFilename)) return t;
        }
        return null;
    }
}
