// Stand-in for the third-party contract class com.visionobjects.resourcemanager.ResourceManagerContract (the
// handwriting-recognition resource manager's content provider, authority "com.visionobjects.resourcemanager").
package com.visionobjects.resourcemanager;

import android.net.Uri;

public final class ResourceManagerContract {
    private static final String AUTHORITY = "com.visionobjects.resourcemanager";

    private ResourceManagerContract() {
    }

    /** The installed handwriting languages, one row per language, code in column "lang". */
    public static final class Langs {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/langs");

        private Langs() {
        }
    }
}
