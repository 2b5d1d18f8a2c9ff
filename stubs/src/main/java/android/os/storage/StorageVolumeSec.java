// Stand-in for the vendor member StorageVolume.getSubSystem() (absent from android-all 15): the bus
// a volume is on, "usb" for USB drives (their mount path names them), "sd" for other removable
// cards, "fuse" for the built-in storage.
package android.os.storage;

import java.util.Locale;

public final class StorageVolumeSec {
    private StorageVolumeSec() {
    }

    public static String getSubSystem(StorageVolume volume) {
        String path = volume.getPath();
        if (path != null && path.toLowerCase(Locale.ROOT).contains("usb")) {
            return "usb";
        }
        return volume.isRemovable() ? "sd" : "fuse";
    }
}
