package com.android.settings_ex.flipfont;

import java.util.ArrayList;
import java.util.List;

/**
 * A flip-font typeface as described by one xml file of a font package: its display name, the
 * xml file name, the package that holds it, and its sans font files.
 */
public class Typeface {
    public String mName;
    public String mTypefaceFilename;
    public String mFontPackageName;
    public final List<TypefaceFile> mSansFonts = new ArrayList<TypefaceFile>();
}
