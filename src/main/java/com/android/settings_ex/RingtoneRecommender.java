/*
 * Wraps a native audio-analysis object that finds a highlight position in a file. open initialises
 * it for a file and mode; doExtract marks the session open, stores the listener and starts
 * extraction. A background thread then polls the status every 200 ms, reports status 5 or 6 to the
 * listener once, and closes the session. mIsOpen is shared by the caller and the polling thread,
 * and close deinitialises only while it is set.
 */
package com.android.settings_ex;

import android.util.secutil.Log;

import com.samsung.audio.Smat;

public class RingtoneRecommender {
	private int mMode = 0;
	private OnHighlightResultListener mListener;
	/**
	 * Volatile, so the polling thread sees close() clear the flag and its loop ends.
	 */
	public volatile boolean mIsOpen = false; // to prevent exception because of user's quick touch
	private final Smat mSmat = new Smat();

	public interface OnHighlightResultListener {
		void onResult(int result, int position);
	}

	public int open(String filename) {
		return open(filename, 0);
	}

	public int open(String filename, int mode) {
		this.mMode = mode;
		int result = mSmat.init(filename, mode);
		Log.secD("RingtoneRecommender", "open() result : " + result);
		return result;
	}

	public boolean doExtract(OnHighlightResultListener listener) {
		boolean result;

		// Set before extraction starts, so close can deinitialise even when extract returns false.
		mIsOpen = true; // open is success
		this.mListener = listener;

		// extract position in backgroud
		result = extract();
		return result;
	}

	public boolean close() {
		boolean result = false;
		Log.secD("RingtoneRecommender", "close() is opened ? " + mIsOpen);
		// if there is a file to be opened, close!
		if (mIsOpen) {
			// Only a deinit result of 0 clears the open flag and the listener; otherwise both stay
			// set and close returns false.
			if (mSmat.deinit() == 0) {
				this.mIsOpen = false;
				this.mListener = null;
				result = true;
			}
		}
		return result;

	}

	private boolean extract() {
		boolean result = false;
		
		int extractResult = mSmat.extract();
		Log.secD("RingtoneRecommender", "extract() result : " + extractResult);
		
		// The polling thread starts only when the native extract call returns 0; otherwise nothing
		// polls and false is returned.
		if (extractResult == 0) {
			new Thread("Recommender thread") {
				public void run() {
					int oldstatus = -1;
					
					// poll the extraction status every 200ms while open
					while (mIsOpen) {
						int position = 0;

						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


						int status = mSmat.get_stat();
						Log.secD("RingtoneRecommender", "extract() and background thread's run() status : "  + status);
						// Each status is handled once per change; oldstatus is updated before the
						// switch, so a status that is skipped is not seen again until the status
						// changes.
						if (oldstatus != status) {
							oldstatus = status;
							// status has changed, then send message
							final OnHighlightResultListener listener = mListener;
							if (listener != null) {
								switch (status) {
								case 5:
									// Rounds down to a whole thousand; for example, get_info 12345
									// gives 12, then 12000.
									position = (int) (mSmat.get_info() / 1000);
									position = position * 1000;
									break;
								case 6:
									break;
								default:
									// Any status other than 5 or 6 is not final, so polling
									// continues without calling the listener.
									continue;
								}
								Log.secD("RingtoneRecommender", "extract()  status :" + status + " position : " + position);
								listener.onResult(status, position);
								// After a final status the session closes; if deinit succeeds,
								// mIsOpen becomes false and the loop ends.
								close();// close stream!
							}
						}
					}
				}
			}.start();
			result = true;
		}
		return result;
	}

	public boolean is_extractable() {
		boolean result = false;
		Log.secD("RingtoneRecommender", "is_extractable is opened");
		if (mSmat.is_extractable()) {
			Log.secD("RingtoneRecommender", "is_extractable is opened return true");
			result = true;
		} else {
			Log.secD("RingtoneRecommender", "is_extractable is opened return false");
			result = false;

		}
		return result;
	}
}
