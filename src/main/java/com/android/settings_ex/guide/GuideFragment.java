/*
 * Hosts a guided walkthrough of the Wi-Fi or Bluetooth settings as a retained fragment tagged
 * "GuideFragment", and forwards its lifecycle, key, menu and dialog events to a single guider
 * chosen from the guide mode. deployGuide reads the launching intent's extras and then does one of
 * three things: it removes the fragment and its container view, re-initialises an existing
 * fragment, or adds a new fragment inside a FrameLayout placed beside the activity's list view.
 * The fragment resolves its mode in initFragment, first on attach and otherwise from saved state,
 * and replaces the guider whenever the mode changes. On tablets, opening the matching settings
 * header moves a list-level mode to its settings-level variant. A static flag records whether a
 * guide is meant to be active across all instances; it is separate from the per-instance flag.
 */
package com.android.settings_ex.guide;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.settings_ex.R;
import com.android.settings_ex.bluetooth.BluetoothEnabler;
import com.android.settings_ex.wifi.WifiEnabler;

/**
 *  The helper class for the Guide dialog framework.
 *  It is deployed into an Activity with deployGuide() and runs the Guider
 *  that matches the guide mode passed in the intent.
 */
public final class GuideFragment extends Fragment implements GuideFragmentCallback {

    /**
     * Modes without the SETTINGS suffix guide from the settings list, and the suffixed ones apply
     * once the matching settings page is open; switchGuiderMode only moves from the former to the
     * latter.
     */
    static enum GuideModes {
        /**
         * Wi-Fi guide started from the settings list.
         */
        WIFI,

        /**
         * Wi-Fi guide while the Wi-Fi settings are opened.
         */
        WIFI_SETTINGS,

        /**
         * Bluetooth guide started from the settings list.
         */
        BLUETOOTH,

        /**
         * Bluetooth guide while the Bluetooth settings are opened.
         */
        BLUETOOTH_SETTING
    }

    /**
     * Process-wide flag that deployGuide sets when it commits or reuses a fragment, and clears
     * when it closes the guide or builds none; isInGuideMode(Activity) pairs it with a real
     * fragment lookup.
     */
    private static boolean sIsInGuideMode = false;

    /**
     * Per-instance flag raised once initFragment resolves a non-null mode; onResume and
     * onConfigurationChanged check it before driving the guider.
     */
    private boolean mIsInGuideMode = false;
    /**
     * Stays null until a mode is resolved; onAttach and onActivityCreated treat null as the cue to
     * initialise, so a retained instance keeps its guider when it is reattached.
     */
    private GuideModes mMode = null;
    private GuiderLifecycleListener mGuider;
    /**
     * Last header reported through setSelectedSectionId on tablets; switchGuiderMode reads it.
     */
    private SettingsHeader mOpenedHeader = SettingsHeader.NONE;

    /**
     * Maps a settings header id to the mode that applies while that page is open; NONE uses id 0
     * and has no mode.
     */
    private enum SettingsHeader {
        NONE(0, null),
        WIFI(R.id.wifi_settings, GuideModes.WIFI_SETTINGS),
        BLUETOOTH(R.id.bluetooth_settings, GuideModes.BLUETOOTH_SETTING);
        private final long mHeaderId;
        private final GuideModes mGuideMode;
        private SettingsHeader(long headerId, GuideModes mode) {
            mHeaderId = headerId;
            mGuideMode = mode;
        }
        /**
         * Linear search over the constants, where any id other than wifi_settings or
         * bluetooth_settings falls back to NONE; for example, fromId(R.id.bluetooth_settings)
         * gives BLUETOOTH.
         */
        static SettingsHeader fromId(long id) {
            SettingsHeader retval = NONE;
            for (SettingsHeader item : values()) {
                if (item.mHeaderId == id) {
                    retval = item;
                    break;
                }
            }
            return retval;
        }
    }

    /**
     * Relays a dialog button click to the current guider only if that guider implements
     * DialogInterface.OnClickListener; otherwise the click is dropped.
     */
    public static void onApDisableClick(DialogInterface dialog, int which, Activity activity) {
        DialogInterface.OnClickListener l =
            ((GuideFragment) findGuideFragment(activity)).getDialogOnClickListener();
        if (l != null) {
            l.onClick(dialog, which);
        }
    }

    /**
     * Returns false for a null activity or header, or when no guide fragment is registered;
     * otherwise returns setSelectedSectionId, which is false on phones.
     */
    public static boolean setSelectedSection(Activity activity, PreferenceActivity.Header header) {
        boolean retval = false;
        if (activity == null || header == null) {
            retval = false;
        } else {
            GuideFragmentCallback guider = findGuideFragment(activity);
            if (guider != null) {
                retval = guider.setSelectedSectionId(header.id);
            }
        }
        return retval;
    }

    public static void setsIsInGuideMode(boolean b) {
        sIsInGuideMode = b;
    }

    /**
     * Deploys the GuideFragment to the given activity.
     * @param activity
     *            The GuiderFragment should be a part of this one and this fragment will listen
     *            on events of this activity.
     * @param i
     *            intent upon which the decision will be made to deploy itself.
     */
    public static void deployGuide(Activity activity, Intent i) {
        FragmentManager fm = activity.getFragmentManager();
        GuideFragment frag = (GuideFragment) fm.findFragmentByTag("GuideFragment");

        // The extras are passed as both arguments, so the mode is first read with a plain
        // getString and this lookup normally leaves the key in place; the string is used only for
        // the Bluetooth and Wi-Fi tests.
        String guideMode = GuideModeHelper.getGuideModeFromIntent(i.getExtras(), i.getExtras());
        boolean isBtGuide = GuideModeHelper.isGuideModeBluetooth(guideMode);
        Log.d("TAG", "deployGuide: " + guideMode + isBtGuide);

        boolean isWifiGuide = GuideModeHelper.isGuideModeWiFi(guideMode);
        // Closing path: an intent without a guide mode while a fragment exists removes the
        // fragment, its container view and the static flag, and finishes the activity if the
        // intent also carries settings:guide_completed, as GuiderBase.showCompleteDialog sends.
        if (GuideModeHelper.getGuideModeFromBundle(i.getExtras()) == null && frag != null) {
            // close guide
            fm.beginTransaction().remove(frag).commitAllowingStateLoss();
            ViewGroup layout = findMainView(activity);
            if (layout != null) {
                layout.removeView(layout.findViewById(R.id.guider_view));
            }
            sIsInGuideMode = false;

            if (GuideModeHelper.isGuideCompleted(i.getExtras())) {
                completeGuide(activity);
            }
        } else {
            // An existing fragment is reused only for modes other than Wi-Fi and Bluetooth; the
            // new extras are passed as saved state, so initFragment resolves its mode from them.
            if (frag != null && !isBtGuide && !isWifiGuide) {
                // reuse the existing fragment with the new extras
                frag.initFragment(i.getExtras(), null);
                sIsInGuideMode = true;
            } else {
                // For Wi-Fi or Bluetooth, or when no fragment exists yet, a new fragment is built;
                // newInstance returns null when the extras name no mode, and guide mode is then
                // cleared.
                if (frag != null) {
                    // replace the existing fragment and its container
                    fm.beginTransaction().remove(frag).commitAllowingStateLoss();
                    ViewGroup oldLayout = findMainView(activity);
                    if (oldLayout != null) {
                        oldLayout.removeView(oldLayout.findViewById(R.id.guider_view));
                    }
                }
                frag = newInstance(i);
                if (frag != null) {
                    // The container FrameLayout is added to the list view's parent before the
                    // transaction so that a view with id guider_view exists to host the fragment;
                    // outside a ListActivity no container is added.
                    ViewGroup layout = findMainView(activity);
                    if (layout != null) {
                        FrameLayout guide = new FrameLayout(activity);
                        guide.setId(R.id.guider_view);
                        layout.addView(guide);
                    }
                    // commitAllowingStateLoss lets deployment run even after the activity has
                    // saved its state, at the cost of this change not being kept in that saved
                    // state.
                    fm.beginTransaction().add(R.id.guider_view, frag, "GuideFragment")
                            .commitAllowingStateLoss();
                    sIsInGuideMode = true;
                } else {
                    sIsInGuideMode = false;
                }
            }
        }
    }

    private static void completeGuide(Activity activity) {
        activity.finish();
    }

    /**
     * Will hand on the enablers to the guider.
     * @param activity
     * @param wifiEnabler
     * @param btenabler
     */
    public static void setEnablersForGuide(Activity activity, WifiEnabler wifiEnabler,
            BluetoothEnabler btenabler) {
        // The fragment is found by tag, so enablers are ignored until the fragment added by
        // deployGuide is registered in the FragmentManager.
        GuideFragmentCallback guide = (GuideFragmentCallback) (GuideFragmentCallback) activity
                .getFragmentManager().findFragmentByTag("GuideFragment");
        if (guide != null) {
            guide.setEnablers(btenabler, wifiEnabler);
        }
    }

    /**
     * Returns the parent of the ListActivity's list view, the only place the guide container goes;
     * any other activity type, or a parent that is not a ViewGroup, gives null.
     */
    private static ViewGroup findMainView(Activity activity) {
        ViewGroup retval = null;
        if (activity instanceof ListActivity) {
            ViewParent parent = ((ListActivity) activity).getListView().getParent();
            if (parent instanceof ViewGroup) {
                retval = (ViewGroup) parent;
            }
        }
        return retval;
    }

    /**
     * Will check if we are in guide mode right now.
     * @param parentActivity Activity  in which fragment lives
     * @return true if fragment created and in guide mode.
     */
    public static boolean isInGuideMode(Activity parentActivity) {
        // True only when the static flag is set and a tagged fragment is actually registered; the
        // overload below reports the flag alone, and deployGuide sets that flag as soon as it
        // commits its transaction.
        return sIsInGuideMode && findGuideFragment(parentActivity) != null;
    }

    /**
     * Will check if we are in guide mode right now.
     * @return true if Guide plans to be active.
     */
    public static boolean isInGuideMode() {
        return sIsInGuideMode;
    }

    private static GuideFragment newInstance(Intent intent) {
        GuideFragment f;
        // No guide mode in the extras means no fragment; otherwise the extras are copied into a
        // fresh Bundle, so the consuming reads in initFragment change the arguments and not the
        // intent.
        if (GuideModeHelper.getGuideModeFromBundle(intent.getExtras()) == null) {
            f = null;
        } else {
            f = new GuideFragment();
            Bundle args = new Bundle();
            args.putAll(intent.getExtras());
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run initFragment, so a guider built there receives this call;
        // setRetainInstance keeps this instance, and with it mMode and mGuider, across activity
        // recreation.
        if (mGuider != null) {
            mGuider.onCreate(savedInstanceState);
        }
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when onAttach resolved no mode; the saved state can then supply
        // settings:guide_mode and settings:guide_is_on.
        if (mMode == null) {
            // setup the instance
            initFragment(savedInstanceState, null);
            if (mGuider != null) {
                mGuider.onActivityCreated(savedInstanceState);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // GuideModeHelper.init must run before any tablet check because its flag defaults to
        // false; a retained instance that already has a mode skips both steps.
        if (mMode == null) {
            // detect whether the device is a tablet
            GuideModeHelper.init(activity);
            initFragment(null, null);
        }
    }

    /**
     * An explicit mode wins; otherwise it is derived from saved state and arguments. For example,
     * arguments holding guide_mode "wifi" and guide_is_on true give WIFI_SETTINGS, guide_mode "bt"
     * alone gives BLUETOOTH, and anything else leaves the mode null.
     */
    private void initFragment(Bundle savedInstanceState, GuideModes mode) {
        GuideModes newMode = mode;
        if (newMode == null) {
            // Reading guide_mode before guide_is_on matters: getGuideModeFromBundle keeps the mode
            // key only while guide_is_on is still present, and isInGuideMode then removes
            // guide_is_on.
            String guideMode = GuideModeHelper.getGuideModeFromIntent(savedInstanceState, getArguments());
            boolean isInSettingsGuide = GuideModeHelper.isInGuideMode(savedInstanceState, getArguments());
            if (GuideModeHelper.isGuideModeWiFi(guideMode)) {
                if (isInSettingsGuide) {
                    newMode = GuideModes.WIFI_SETTINGS;
                } else {
                    newMode = GuideModes.WIFI;
                }
            } else if (GuideModeHelper.isGuideModeBluetooth(guideMode)) {
                if (isInSettingsGuide) {
                    newMode = GuideModes.BLUETOOTH_SETTING;
                } else {
                    newMode = GuideModes.BLUETOOTH;
                }
            }
        }
        Activity activity = getActivity();

        // Nothing happens while detached. A completion flag in the arguments finishes the activity
        // instead of changing mode, and this check also consumes that flag.
        if (activity != null) {
			if(GuideModeHelper.isGuideCompleted(getArguments())) {
				completeGuide(activity);
			} else if (newMode != mMode) {
				mMode = newMode;
				if (mGuider != null) {
					mGuider.onDestroy();
					mGuider = null;
				}
				// create guider
				if (mMode != null) {
					mIsInGuideMode = true;
					switch (mMode) {
					case BLUETOOTH:
					case BLUETOOTH_SETTING:
						// Inside SubSettings no guider is built, though the mode is still recorded
						// and mIsInGuideMode is still raised.
						if(!activity.getLocalClassName().equals("SubSettings")){
							mGuider = new BtSettingsGuider(activity);
						}
						break;
					case WIFI:
					case WIFI_SETTINGS:
						if(!activity.getLocalClassName().equals("SubSettings")){
							mGuider = new WifiSettingsGuider(activity);
						}
						break;
					}

					// A newly built guider shows its help dialog straight away.
					if (mGuider != null) {
						mGuider.showHelpDialog();
					}
				}
			}
        }
    }

    // override lifecycle stages of the Fragment in order to trigger state
    // changes in the Guider.

    @Override
    public void onResume() {
        super.onResume();
        if (mGuider != null) {
            // A leftover guider when guide mode is not set is finished instead of resumed.
            if (mIsInGuideMode) {
                mGuider.onResume();
            } else {
                mGuider.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGuider != null) {
            mGuider.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The change is forwarded only in guide mode, and before the fragment's own handling.
        if(mIsInGuideMode) {
            if (mGuider != null) {
                mGuider.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // An IllegalArgumentException from tearing down the guider is logged so that
        // super.onDestroy still runs; in that case the field keeps its reference.
        if (mGuider != null) {
            try {
                mGuider.onDestroy();
                mGuider = null;
            } catch (IllegalArgumentException e) {
                Log.w("GuideFragment", "IllegalArgumentException " + e);
            }
        }
        super.onDestroy();
    }

    // inject key events

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean result = false;
        int keyCode = keyEvent.getKeyCode();
        // Without a mode, every key is reported as unhandled.
        if (mMode != null) {
            switch (keyCode) {
            // these keys are never handled by the guider
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                result = false; // not handled
                break;

            default:
                // ask Guider for any other keys
                if (mGuider != null) {
                    result = mGuider.onKey(keyCode, keyEvent);
                }
                break;
            }
        }
        return result;
    }

    // Guide a user through using the Enablers
    @Override
    public void setEnablers(BluetoothEnabler enablerBT, WifiEnabler enablerWF) {
        // The Bluetooth enabler is chosen for either Bluetooth mode and the Wi-Fi enabler for
        // everything else, including a null mode, for which WrappedEnabler stores neither.
        WrappedEnabler enabler = new WrappedEnabler(mMode,  (mMode == GuideModes.BLUETOOTH || mMode == GuideModes.BLUETOOTH_SETTING) ? enablerBT : enablerWF);

        if (mGuider != null) {
            mGuider.setEnabler(enabler);
            // If the fragment is already resumed, the help dialog is shown again right away;
            // otherwise the guider waits for the fragment's lifecycle.
            if (this.isResumed()) {
                mGuider.showHelpDialog();
            }
        }
    }

    @Override
    public boolean setSelectedSectionId(long id) {
        boolean switched = false;
        // Header selection switches modes only on tablets; phones always get false.
        if (!GuideModeHelper.isTablet()) {
            switched = false;
        } else {
            mOpenedHeader = SettingsHeader.fromId(id);
            switched = switchGuiderMode();
        }
        return switched;
    }

    /**
     * This class encapsulates an enabler of two types (WiFi & Bluetooth)
     * so they could share the same interface
     */
    static class WrappedEnabler {
        /**
         * Exactly one of the two enabler fields is set, matching mType; both stay null when the
         * mode or the enabler is null.
         */
        private GuideModes mType = null;
        private WifiEnabler mWiFiEnabler = null;
        private BluetoothEnabler mBTEnabler = null;

        /**
         * The cast is chosen by mode, so passing an enabler of the other kind throws
         * ClassCastException.
         */
        WrappedEnabler(GuideModes type, Object enabler) {
            mType = type;
            if ((mType != null) && (enabler != null)){
                switch(mType) {
                case BLUETOOTH:
                case BLUETOOTH_SETTING:
                    mBTEnabler = (BluetoothEnabler) enabler;
                    break;
                case WIFI:
                case WIFI_SETTINGS:
                    mWiFiEnabler = (WifiEnabler) enabler;
                    break;
                default:
                    throw new IllegalArgumentException("Neither BluetoothEnabler or WifiEnabler"
                            + " was passed.");
                }
            }
        }

        /**
         * @param guider
         */
        public void setOnEnablerSwitchListener(OnInternalSwitcherListener guider) {
            switch(mType) {
            default:
                // does nothing
                return;
            }
        }
    }

    /**
     * Only two moves are made: WIFI to WIFI_SETTINGS when the Wi-Fi header is open, and BLUETOOTH
     * to BLUETOOTH_SETTING for the Bluetooth header. For example, with mMode WIFI and
     * mOpenedHeader WIFI, the guider is rebuilt for WIFI_SETTINGS. Any other pairing, or a phone,
     * returns false.
     */
    boolean switchGuiderMode() {
        GuideModes nextMode = null;
        boolean retval = false;

        if (!GuideModeHelper.isTablet()) {
            retval = false;
        } else {
            switch (mOpenedHeader) {
            case WIFI:
                if (mMode == GuideModes.WIFI) {
                    nextMode = GuideModes.WIFI_SETTINGS;
                }
                break;
            case BLUETOOTH:
                if (mMode == GuideModes.BLUETOOTH) {
                    nextMode = GuideModes.BLUETOOTH_SETTING;
                }
                break;
            case NONE:
                break;
            }
            if (nextMode != null) {
                // The rebuilt guider missed the fragment's own lifecycle callbacks, so they are
                // replayed here in order; true is returned even if no guider could be built.
                initFragment(null, nextMode);
                if (mGuider != null) {
                    mGuider.onCreate(null);
                    mGuider.onActivityCreated(null);
                    mGuider.onResume();
                }
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Finds the GuideFragment within the activity's FragmentManager.
     * @param activity The activity on which the fragment should have been deployed
     * @return The GuideFragment if it's already been deployed or null otherwise
     */
    public static GuideFragmentCallback findGuideFragment(Activity activity) {
        // Looks up the same tag deployGuide uses and casts whatever holds it to the callback; a
        // null activity gives null.
        return (activity != null) ?
                (GuideFragmentCallback) activity.getFragmentManager().findFragmentByTag("GuideFragment") : null;
    }

    @Override
    public DialogInterface.OnShowListener getOnShowListener() {
        // Exposes the guider only if it implements the dialog listener interface, so dialogs can
        // route events to it without knowing its concrete type.
        return (mGuider != null && mGuider instanceof DialogInterface.OnShowListener) ?
                (DialogInterface.OnShowListener) mGuider : null;
    }

    @Override
    public DialogInterface.OnKeyListener getOnKeyListener() {
        return (mGuider != null && mGuider instanceof DialogInterface.OnKeyListener) ?
                (DialogInterface.OnKeyListener) mGuider : null;
    }

    private DialogInterface.OnClickListener getDialogOnClickListener() {
        return (mGuider != null && mGuider instanceof DialogInterface.OnClickListener) ?
                (DialogInterface.OnClickListener) mGuider : null;
    }

    /**
     * Proxy onPrepareOptionsMenu call for GuiderLifecycleListener
     * @param menu menu object
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mGuider != null) {
            mGuider.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Proxy onOptionsItemSelected call for GuiderLifecycleListener
     * @param item
     * @return result of super.onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The guider's handling does not affect the return value; the framework sees only super's
        // result.
        if (mGuider != null) {
            mGuider.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reflects GuideModeHelper.init, so it stays false until a guide fragment has attached.
     */
    public static boolean isTablet() {
        return GuideModeHelper.isTablet();
    }
}
