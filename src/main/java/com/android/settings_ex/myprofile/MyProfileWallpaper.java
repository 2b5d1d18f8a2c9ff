/*
 * Resolves a Drawable for the lock screen wallpaper as soon as it is constructed and keeps it for
 * getDrawable. The sources are tried in priority order. First comes an admin image file, when
 * LockscreenWallpaper reports one. Next is the path stored in the "lockscreen_wallpaper_path"
 * system setting, or a fixed path when that is null. If that file is missing or fails to load,
 * setDefaultWallpaper tries bundled default image files and then a resource id held in settings,
 * resolved against the keyguard package's resources. Every branch writes into the single
 * mLockScreenWallpaperImage field, so the last successful step decides the result.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyProfileWallpaper {
    private final String TAG = "WallpaperWidget";
    private final boolean DBG = true;
    private Context mContext;
    private String mWallpaperPath;
    /**
     * Stays null unless some loading branch succeeds, so callers of getDrawable must handle null.
     */
    private Drawable mLockScreenWallpaperImage = null;
    private MyProfileMultiSimUtils mIsMultiSIMDevice;
    private final String PORTRAIT_WALLPAPER_IMAGE_PATH = "/data/data/com.sec.android.gallery3d/lockscreen_wallpaper.jpg";
    private final String KEY_DEFAULT_WALLPAPER_RES_ID = "keyguard_default_wallpaper_res_id";
    private final String KEYGUARD_PACKAGE = "com.android.keyguard";
    private final int INVALID_ID = -1;

    public MyProfileWallpaper(Context cont) {
        mContext = cont;
        // Loading runs eagerly, so getDrawable has a value right after construction; calling
        // setLockScreenWallpaper again reloads it.
        setLockScreenWallpaper();
    }

    public void setLockScreenWallpaper() {
        boolean isAdminWallpaperExist = LockscreenWallpaper.isAdminWallpaper();
        // When the admin branch succeeds, the early return skips the settings lookup entirely; if
        // it throws, control falls through and mWallpaperPath is overwritten below.
        if(isAdminWallpaperExist == true){
        	mWallpaperPath = "/data/system/enterprise/lso/lockscreen_wallpaper.jpg";
			 try{
			  	  BitmapDrawable adminBitmap = new BitmapDrawable(mContext.getResources(),mWallpaperPath);
			  	  if (adminBitmap.getBitmap() != null) {
			  	      mLockScreenWallpaperImage = adminBitmap;
     				  return;
			  	  }
				}
			 catch(Exception ex) {
			 	if(DBG) Log.d("WallpaperWidget","Loading Admin wallpaper EX:"+ex.toString());
			 }
        }
        
        mWallpaperPath = Settings.System.getString(mContext.getContentResolver(), "lockscreen_wallpaper_path");

        if (mIsMultiSIMDevice.isMultiSIMDevice()) {
        	mWallpaperPath = mIsMultiSIMDevice.getCurrentWallpaper(mContext);
        	Log.d(TAG,"MultiSim Device wallpaperPath:"+ mWallpaperPath);
        }
        
        // The setting is null when it has never been written, in which case the fixed image path
        // is used.
        if (mWallpaperPath == null)
            mWallpaperPath = PORTRAIT_WALLPAPER_IMAGE_PATH;

        File mWallpaperImageFile = new File(mWallpaperPath);

        // The existence check sends a missing file straight to the defaults instead of relying on
        // the decode to throw.
        if (mWallpaperImageFile.exists()) {
            try {
                BitmapDrawable tempBitmap = new BitmapDrawable(mContext.getResources(), mWallpaperPath);
                if (tempBitmap.getBitmap() == null) {
                    setDefaultWallpaper();
                } else {
                    mLockScreenWallpaperImage = tempBitmap;
                }
            } catch (Exception e) {
                setDefaultWallpaper();
            }
        } else {
            setDefaultWallpaper();
        }
    }

    private void setDefaultWallpaper() {
        // Candidates are checked in this order: csc png, csc jpg, system png, system jpg. Only the
        // first existing file is opened; if opening it fails, the later files are not tried.
        File defaultJPG = new File("//system/wallpaper/lockscreen_default_wallpaper.jpg");
        File csc_default_jpg = new File("//system/csc_contents/lockscreen_default_wallpaper.jpg");
        File defaultPNG = new File("//system/wallpaper/lockscreen_default_wallpaper.png");
        File csc_default_png = new File("//system/csc_contents/lockscreen_default_wallpaper.png");

        InputStream wallpaperInputStream = null;
        if (csc_default_png.exists()) { // CSC
            try {
                wallpaperInputStream = new FileInputStream(csc_default_png);
            } catch (IOException e) {
                // After a failed open the stream stays null, so the block at the end is skipped
                // and the keyguard resource id is the only remaining source.
                if(getDefaultWallpaperResourceId() == false) {
                    if (DBG) Log.d(TAG, "can't get a resource id from keyguard");
                }
            }
        } else if (csc_default_jpg.exists()) { // CSC
            try {
                wallpaperInputStream = new FileInputStream(csc_default_jpg);
            } catch (IOException e) {
                if(getDefaultWallpaperResourceId() == false) {
                    if (DBG) Log.d(TAG, "can't get a resource id from keyguard");
                }
            }
        } else if (defaultPNG.exists()) {
            try {
                wallpaperInputStream = new FileInputStream(defaultPNG);
            } catch (IOException e) {
                if(getDefaultWallpaperResourceId() == false) {
                    if (DBG) Log.d(TAG, "can't get a resource id from keyguard");
                }
            }
        } else if (defaultJPG.exists()) {
            try {
                wallpaperInputStream = new FileInputStream(defaultJPG);
            } catch (IOException e) {
                if(getDefaultWallpaperResourceId() == false) {
                    if (DBG) Log.d(TAG, "can't get a resource id from keyguard");
                }
            }
        } else {
            // None of the four files exists, so the drawable can only come from the keyguard
            // resource id.
            if(getDefaultWallpaperResourceId() == false) {
                if (DBG) Log.d(TAG, "can't get a resource id from keyguard");
            }
        }

        // The stream is non-null only when a file was opened; decoding here replaces any drawable
        // set earlier.
        if (wallpaperInputStream != null) {
            BitmapDrawable tempBitmapDrawable = new BitmapDrawable(mContext.getResources(), wallpaperInputStream);
            setDrawable(tempBitmapDrawable);
            // Closing after construction is fine because BitmapDrawable decodes the stream inside
            // its constructor.
            try {
                wallpaperInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a drawable was set from keyguard resources. It returns false when the
     * package is not found, the setting is absent or the stored id equals INVALID_ID.
     */
    private boolean getDefaultWallpaperResourceId() {
        final PackageManager pm = mContext.getPackageManager();
        Resources resources = null;
        int resourceId = INVALID_ID;
        boolean result = false;

        // try loading the resources of the keyguard package
        try {
            resources = pm.getResourcesForApplication(KEYGUARD_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return result;
        }


        // try getting default wallpaper from provider
        if (resources == null) {
            if (DBG) Log.d(TAG, "keyguard resource is not ready");
        } else {
            // getting the value from db
            try {
                // getInt without a default throws SettingNotFoundException when the key is absent,
                // which is why it is caught here and returns false.
                resourceId = Settings.System.getInt(mContext.getContentResolver(), KEY_DEFAULT_WALLPAPER_RES_ID);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return result;
            }

            if (resourceId == INVALID_ID) {
                if (DBG) Log.d(TAG, "resourceId is invalid");
            } else {
                // The id is resolved against the keyguard package's Resources, not this app's, so
                // it must be an id from that package.
                setDrawable(resources.getDrawable(resourceId));
                result = true;
            }
        }

        return result;
    }

    public Drawable getDrawable() {
        return mLockScreenWallpaperImage;
    }

    public void setDrawable(Drawable draw) {
        mLockScreenWallpaperImage = draw;
    }
}
