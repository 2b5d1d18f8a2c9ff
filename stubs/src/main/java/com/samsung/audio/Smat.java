/* Stand-in for the vendor audio highlight extractor (com.samsung.audio.Smat, native library):
   opens a sound file, "extracts" its highlight and reports status 5 (done) with the highlight
   position in ms. Without the vendor analysis the highlight found is the start of the file. */
package com.samsung.audio;

import java.io.File;

public class Smat {
    private File mFile;
    private int mStatus;

    /** 0 when the file can be read, -1 otherwise. */
    public int init(String filename, int mode) {
        File f = filename == null ? null : new File(filename);
        if (f == null || !f.canRead()) {
            mFile = null;
            return -1;
        }
        mFile = f;
        mStatus = 0;
        return 0;
    }

    public boolean is_extractable() {
        return mFile != null && mFile.length() > 0;
    }

    public int extract() {
        if (mFile == null) return -1;
        mStatus = 5;
        return 0;
    }

    public int get_stat() {
        return mStatus;
    }

    public int get_info() {
        return 0;
    }

    public int deinit() {
        mFile = null;
        mStatus = 0;
        return 0;
    }
}
