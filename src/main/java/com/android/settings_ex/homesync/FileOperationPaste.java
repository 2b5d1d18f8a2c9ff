package com.android.settings_ex.homesync;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.settings_ex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The copy work of a HomeSync backup or restore: each PasteInfo's source (a file or a folder tree)
 * is copied to its destination, on the worker thread of FileOperation. Files that already exist
 * at the destination are replaced, kept, or replaced only by a newer source, as the PasteType
 * says. Progress is published per block; a cancel, a full destination or a destination that can't
 * be created stops the run with that reason.
 */
public abstract class FileOperationPaste extends FileOperation {
	public enum RequestType { None, Backup, Restore }
	public enum PasteType { OverwriteAll, SkipAll, SelectNewer }
	/** How the secured storage treats a folder; the copy itself is byte for byte. */
	public enum EncryptionType { Flat, FlatAndPrivate, NeedToDecrypt, NeedToEncrypt }

	public static class PasteInfo {
		public final String sourcePath;
		public final String destPath;
		public final String type;
		public final EncryptionType encryptionType;

		public PasteInfo(String sourcePath, String destPath, EncryptionType encryptionType) {
			this.sourcePath = sourcePath;
			this.destPath = destPath;
			this.encryptionType = encryptionType;
			this.type = encryptionType.name();
		}
	}

	private static final int BUFFER = 64 * 1024;
	public Context context;
	private final ArrayList<PasteInfo> mList;
	private final PasteType mPasteType;
	private final RequestType mRequest;
	private String mAccountName = "";
	private long mTotalSize;
	private long mDoneSize;

	public FileOperationPaste(Activity activity, FileOperationProgress progress,
			ArrayList<PasteInfo> list, PasteType pasteType, RequestType requestType) {
		super(activity, progress, requestType);
		context = activity;
		mList = list;
		mPasteType = pasteType;
		mRequest = requestType;
	}

	public void setAccountName(String accountName) {
		mAccountName = accountName;
	}

	/** Bytes of all sources, known once the run has begun. */
	public long getTotalSize() {
		return mTotalSize;
	}

	@Override
	protected void doFileOperation() throws Exception {
		mTotalSize = 0;
		for (PasteInfo info : mList) {
			mTotalSize += sizeOf(new File(info.sourcePath));
		}
		String title = context.getString(mRequest == RequestType.Backup
				? R.string.notification_backup_title : R.string.notification_restore_title);
		try {
			for (PasteInfo info : mList) {
				Log.d("FileOperationPaste", mAccountName + " [" + info.type + "] " + info.sourcePath);
				if (!copy(title, new File(info.sourcePath), new File(info.destPath))) {
					return;
				}
			}
		} catch (IOException e) {
			mOperationStopReason = OperationStopReason.ExceptionOccurred;
			throw e;
		}
	}

	/** @return false when the run has to stop (cancelled, destination full or gone) */
	private boolean copy(String title, File source, File dest) throws IOException {
		if (bIsoperationCancelled) {
			return false;
		}
		if (source.isDirectory()) {
			if (!dest.isDirectory() && !dest.mkdirs()) {
				mOperationStopReason = OperationStopReason.StorageDisconnected;
				return false;
			}
			File[] children = source.listFiles();
			for (File child : children == null ? new File[0] : children) {
				if (!copy(title, child, new File(dest, child.getName()))) {
					return false;
				}
			}
			return true;
		}
		if (!source.isFile()) {
			return true; // nothing of this kind to copy
		}
		if (dest.exists() && (mPasteType == PasteType.SkipAll
				|| (mPasteType == PasteType.SelectNewer && dest.lastModified() >= source.lastModified()))) {
			mDoneSize += source.length();
			return true;
		}
		File parent = dest.getParentFile();
		if (!parent.isDirectory() && !parent.mkdirs()) {
			mOperationStopReason = OperationStopReason.StorageDisconnected;
			return false;
		}
		if (parent.getUsableSpace() < source.length() - (dest.exists() ? dest.length() : 0)) {
			mOperationStopReason = OperationStopReason.StorageFull;
			return false;
		}
		publish(title, source.getParent(), source.getName(), "", -1, 0, mDoneSize, mTotalSize, false);
		byte[] buffer = new byte[BUFFER];
		// An existing copy is replaced only once the new one is whole, when there is room for both.
		File temp = dest.exists() && parent.getUsableSpace() >= source.length()
				? File.createTempFile(".homesync", null, parent) : dest;
		try {
			try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (bIsoperationCancelled) {
						return false;
					}
					out.write(buffer, 0, n);
					mDoneSize += n;
					int percent = mTotalSize == 0 ? 100 : (int) (mDoneSize * 100 / mTotalSize);
					publish(title, "", source.getName(), "", 0, percent, mDoneSize, mTotalSize, true);
				}
			}
			if (temp != dest && !temp.renameTo(dest)) {
				throw new IOException("Cannot replace " + dest.getPath());
			}
		} finally {
			if (temp != dest) {
				temp.delete();
			}
		}
		dest.setLastModified(source.lastModified());
		return true;
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			size += sizeOf(child);
		}
		return size;
	}
}
