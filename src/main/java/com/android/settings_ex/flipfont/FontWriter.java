package com.android.settings_ex.flipfont;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the chosen flip font into the app's files: a font directory per typeface holding copies
 * of its font files under their system names, and a location file ("sans.loc") naming
 * "directory#font name" (or "default#default").
 */
public class FontWriter {
    public File createFontDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    public void copyFontFile(File dir, InputStream in, Object droidName) throws java.io.IOException {
        OutputStream out = new FileOutputStream(new File(dir, String.valueOf(droidName)));
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            out.close();
        }
    }

    public void writeLoc(Context context, String locFile, String value) {
        try {
            OutputStream out = context.openFileOutput(locFile, Context.MODE_PRIVATE);
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (java.io.IOException e) {
            android.util.Log.w("FontWriter", "could not write " + locFile, e);
        }
    }
}
