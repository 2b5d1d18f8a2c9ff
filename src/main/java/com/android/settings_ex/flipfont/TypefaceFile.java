package com.android.settings_ex.flipfont;

/**
 * One font file of a flip-font package: the file in the package's assets/fonts and the system
 * font (for example DroidSans.ttf) it replaces.
 */
public class TypefaceFile {
    private final String mFileName;
    private final String mDroidName;

    public TypefaceFile(String fileName, String droidName) {
        mFileName = fileName;
        mDroidName = droidName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getDroidName() {
        return mDroidName;
    }
}
