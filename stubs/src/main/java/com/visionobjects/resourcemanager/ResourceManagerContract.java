/*
 * Stand-in for the third-party com.visionobjects.resourcemanager.ResourceManagerContract (the
 * contract of the handwriting resource manager's content provider), not served by any registry.
 */
package com.visionobjects.resourcemanager;

import android.net.Uri;

public final class ResourceManagerContract {
    public static final String AUTHORITY = "com.visionobjects.resourcemanager";

    /** The installed handwriting languages: one row per language, code in column "lang". */
    public static final class Langs {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/langs");
    }
}
