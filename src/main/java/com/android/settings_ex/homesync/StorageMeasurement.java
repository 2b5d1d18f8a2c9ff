/*
 * Adds up file sizes in bytes under a path, recursing into subdirectories; a plain file counts its
 * own length and a missing path counts as 0.
 */
package com.android.settings_ex.homesync;

import java.io.File;

public class StorageMeasurement {

	long calculateDirectorySize(String dirPath) {
		long tmpSize = 0;
		File tmpFile = new File(dirPath);
		// A directory whose list() returns null counts as 0.
		if (tmpFile.exists() && tmpFile.isDirectory() && tmpFile.list() != null) {
			for (String dirChild : tmpFile.list()) {
				File tmpChildFile = new File(dirPath + "/" + dirChild);
				if (tmpChildFile.isFile()) {
					tmpSize += tmpChildFile.length();
				} else {
					tmpSize += calculateDirectorySize(tmpChildFile.getAbsolutePath());
				}
	        }
		} else if (tmpFile.exists() && tmpFile.isFile()) {
			tmpSize += tmpFile.length();
		}
		return tmpSize;
	}

}
