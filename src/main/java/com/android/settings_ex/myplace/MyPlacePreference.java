/*
 * Preference that only adds an integer id, fixed at construction and returned by getMyPlaceId.
 */
package com.android.settings_ex.myplace;

import android.content.Context;
import android.preference.Preference;

public class MyPlacePreference extends Preference {

    private int mId;

    public MyPlacePreference(Context context, int id) {
        super(context);
        mId = id;
    }

    public int getMyPlaceId(){
        return mId;
    }

}
