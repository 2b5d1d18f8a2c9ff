/*
 * Base class for a long-running backup or restore that runs a subclass's doFileOperation on its
 * own thread and reports progress to a FileOperationProgress screen and an ongoing notification.
 * The constructor builds the notification, marks the shared status INITIALIZED and prepares the
 * worker thread; execute starts that thread and marks RUNNING. During the run the worker calls
 * publish, which posts view and notification updates to a Handler on the constructing thread. When
 * doFileOperation returns or throws, completion is posted back to that handler: the status becomes
 * FINISHED, done gets any exception, the notification is removed and the finish time is saved.
 */
package com.android.settings_ex.homesync;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.util.Log;

import com.android.settings_ex.R;

public abstract class FileOperation {
	public enum OpStatus {
		NONE, INITIALIZED, RUNNING, CANCELLED, STOPPTEDBYERROR, FINISHED
	};
	public enum OperationStopReason {
		None, Canceled, StorageFull, StorageDisconnected, ExceptionOccurred
	}
    /**
     * Set by cancel together with mOperationStopReason; nothing here interrupts operationThread.
     */
    public boolean                  bIsoperationCancelled;
    public boolean                  mErrMaxFilePath;
    /**
     * Holds whatever doFileOperation threw, or null on success. It is written on the worker thread
     * and passed to done on the handler thread.
     */
    public Exception                operationException;
    public OperationStopReason      mOperationStopReason = OperationStopReason.None;

    private PowerManager.WakeLock   mPartialWakeLock = null;
    private FileOperationProgress    mProgressScreen;
    public static OpStatus          mOpStatus = OpStatus.NONE;
    private Context                 mContext;
    private NotificationManager     mNotiManager;
	private Notification.Builder      mNotiBuilder;
	private Handler                 futureTaskHandler;
	private Thread                  operationThread;
	private Runnable                operationRunnable;
	private Runnable                futureTaskRunnable;
    private FileOperationPaste.RequestType        mRequestType = FileOperationPaste.RequestType.None;
	abstract protected void doFileOperation() throws Exception;
	abstract protected void done(Exception e);

    public FileOperation(final Activity c, FileOperationProgress le
    		, FileOperationPaste.RequestType requesttype) {
        mProgressScreen = le;
        mContext = c;
        mRequestType = requesttype;
        // mRequestType is assigned first because initNotification picks its title from it. Backup
        // uses the upload icon and every other type uses the download icon.
        if (requesttype == FileOperationPaste.RequestType.Backup) {
        	initNotification(android.R.drawable.stat_sys_upload);
        } else {
        	initNotification(android.R.drawable.stat_sys_download);
        }

        bIsoperationCancelled = false;
        mErrMaxFilePath = false;
        operationException = null;
        setOpStatus(OpStatus.INITIALIZED);

        // Created on the calling thread, so all posted UI work and the done callback run on that
        // thread's Looper.
        futureTaskHandler = new Handler();

		operationRunnable = new Runnable() {
			public void run() {
				try {
					Log.d("HomeSyncFileOperation","before doFileOperation");
					// FileOperationService runs for the length of the work; it is stopped in
					// finally, so it stops even when doFileOperation throws.
					mContext.startService(new Intent(mContext, FileOperationService.class));
					Log.d("HomeSyncFileOperation","before doFileOperation");
					doFileOperation();
				} catch (Exception e) {
					// The exception is stored rather than rethrown, so done can report it after
					// the thread ends.
					operationException = e;
				} finally {
					releasePowerWakeLock();
					mContext.stopService(new Intent(mContext, FileOperationService.class));
				}

				// futureTaskRunnable posts once more, so the final steps run two handler turns
				// later, after any progress updates already queued.
				futureTaskHandler.post(futureTaskRunnable);
            }
        };
        operationThread = new Thread(operationRunnable);
        
        futureTaskRunnable = new Runnable() {
			public void run() {
					futureTaskHandler.post(new Runnable() {
						public void run() {
							// FINISHED replaces whatever status was set before, including
							// CANCELLED.
							setOpStatus(OpStatus.FINISHED); 
							FileOperation.this.done(operationException);
							FileOperation.this.destroyNotification();
							FileOperation.this.saveFileOperationTime();
						}
					});
			}
        };
	}
    
    public void execute() {
    	Log.i("HomeSyncFileOperation","Fileoperation : progressDialog - show");
    	
        // The status becomes RUNNING only after the thread has started.
        operationThread.start();
        setOpStatus(OpStatus.RUNNING);
    }
    
    public void publish(final String title, final String message, final String filename, final String totalNumber, final int currentNumber,
		final int totalsize, final long currentsize, final long totalnumber, final boolean bUpdateNoti) {
		// Called from the worker thread; the values are captured and the views are updated on the
		// handler thread. A currentNumber of -1 selects a text-only update. Otherwise the int
		// totalsize serves as a 0 to 100 percentage: totalsize 40 with currentsize 2048 and
		// totalnumber 5120 sets the notification bar to 40 of 100 and the screen to 40%, both
		// showing the two byte counts.
		futureTaskHandler.post(new Runnable() {
			public void run() {
				if(currentNumber == -1) {
					process(title, message, filename, currentsize, totalnumber);
				} else {
					if (bUpdateNoti) updateNotification(100,  totalsize, currentsize, totalnumber);
					setProgress(currentsize, totalnumber, currentNumber, totalsize);
				}
			}
		});
	}


	
	/**
	 * Only sets the flag, the status and the reason; the thread keeps running until
	 * doFileOperation returns.
	 */
	protected void cancel(){
			bIsoperationCancelled = true;
			setOpStatus(OpStatus.CANCELLED);
			mOperationStopReason = OperationStopReason.Canceled;
	}

	/* Update the shared operation status */
	public static void setOpStatus (OpStatus opStatus) {
		mOpStatus = opStatus;
	}

	private void process(String title, String message, String filename,long currentNumber, long totalnumber) {
		mProgressScreen.titleView.setText(title);
		mProgressScreen.messageView.setText(message);
		mProgressScreen.filenameView.setText(filename);
		mProgressScreen.totalNumberView.setText(Formatter.formatFileSize(mContext, currentNumber));
		mProgressScreen.totalPercentageView.setText(Formatter.formatFileSize(mContext, totalnumber));
	}

	/**
	 * publish passes the arguments in a different order: currentNumber and totalNumber are byte
	 * counts, and totalSize is the percentage that drives the bar and its label.
	 */
	protected void setProgress(long currentNumber, long totalNumber, int currentSize, int totalSize) {
		// total percentage
		mProgressScreen.perFilePercentageView.setText(totalSize + "%");
		// total size & percentage
		mProgressScreen.totalNumberView.setText(Formatter.formatFileSize(mContext, currentNumber));
		mProgressScreen.totalProgressBarView.setIndeterminate(false);
		mProgressScreen.totalProgressBarView.setProgress(totalSize);
		mProgressScreen.totalPercentageView.setText(Formatter.formatFileSize(mContext, totalNumber));
	}

	private synchronized void releasePowerWakeLock() {
		Log.i("HomeSyncFileOperation", "FileOperation.releasePowerWakeLock - "
				+ "SCREEN_DIM_WAKE_LOCK is Off.");
		
	}
	
    private void initNotification(int iconId)
    {
		int backupString = mRequestType == FileOperationPaste.RequestType.Backup
				? R.string.notification_backup_title
				: R.string.notification_restore_title;

		Resources res = mContext.getResources();
		String title = res.getString(backupString);
		// Marked ongoing, so the user cannot swipe it away while it shows; the bar starts at 0 of
		// 100.
		mNotiBuilder = new Notification.Builder(mContext)
		.setContentTitle(title)
		.setContentText("")
		.setOngoing(true)
		.setProgress(100, 0, false)
		.setSmallIcon(iconId);
		
		// Tapping the notification opens the HomeSync backup settings screen; FLAG_UPDATE_CURRENT
		// reuses a single PendingIntent.
		Intent notifyIntent = new Intent("android.settings.homesync.HOMESYNC_BACKUP_SETTINGS");
		PendingIntent notifyIntentPending = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotiBuilder.setContentIntent(notifyIntentPending);
		
		mNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);    		 
    }
    
    private void updateNotification(int maxsize, int currentsize, long current, long total)
    {
    	mNotiBuilder.setContentText(Formatter.formatFileSize(mContext, current)
    			+" / "+Formatter.formatFileSize(mContext, total))
    	.setProgress(maxsize, currentsize, false);
    	
    	// Posting with the same id replaces the earlier notification instead of adding a new one
    	// on each update.
    	mNotiManager.notify(1111, mNotiBuilder.build());
    }
    
	// Removes the progress notification
    public void destroyNotification() {
    	Log.v("HomeSyncFileOperation", "destroyNotification");
    	NotificationManager m = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	// NOTI_ID equals the id used in updateNotification, so this removes that progress
    	// notification.
    	m.cancel(NOTI_ID);
    }
    
    private void saveFileOperationTime()
    {
    	// The constructor only accepts an Activity, so this cast holds.
    	SharedPreferences mPref = ((Activity)mContext).getSharedPreferences("com.android.settings_ex.homesync_pref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = mPref.edit();
    	
    	long curTime = System.currentTimeMillis();
    	// Backup stamps last_backup_time; every other request type stamps last_restore_time.
    	if(mRequestType == FileOperationPaste.RequestType.Backup)
    		ed.putLong("last_backup_time", curTime);
    	else
    		ed.putLong("last_restore_time", curTime);
    	
    	ed.commit();
    }
    
    static final int NOTI_ID = 1111;
      
    public static OpStatus getOpStatus() {
    	return mOpStatus;
    }
}
