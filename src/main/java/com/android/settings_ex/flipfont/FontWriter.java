package com.android.settings_ex.flipfont;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the files of the chosen font: each font in its own folder under the app's files, and the
 * ".loc" file ("sans.loc") naming the folder and font the system uses ("default#default" = none).
 */
public class FontWriter {
    private static final String TAG = "FontWriter";

    public File createFontDirectory(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "fonts"), name);
        dir.mkdirs();
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        return dir;
    }

    public void copyFontFile(File dir, InputStream in, String fileName) throws IOException {
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        file.setReadable(true, false);
    }

    public void writeLoc(Context context, String locName, String value) {
        File file = new File(context.getFilesDir(), locName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
            file.setReadable(true, false);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file + ": " + e);
        }
    }
}
