/*
 * Runs an interactive double tap tutorial inside a preference list. On resume it registers a
 * listener with the motion recognition service. When a double tap is reported, the callback posts
 * to mHandler, which scrolls the list back to the top. A help button in the action bar opens a
 * guide dialog whose image cycles through four frames on mAnimationHandler. The list itself is
 * built from an XML preference-headers resource and turned into category or icon rows. The
 * listener is registered in onResume and unregistered in onPause, and queued handler messages are
 * cleared when the fragment pauses or stops.
 */
package com.android.settings_ex.motion;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

import org.xmlpull.v1.XmlPullParser;

public class DoubleTapTutorial extends SettingsPreferenceFragment{

    /**
     * This is static, so all instances share it, and each onActivityCreated replaces it. It stays
     * null if the service lookup returns nothing, and every use checks for that.
     */
    private static MotionRecognitionManager mMotionSensorManager = null;
    /**
     * onResume and the retry dialog register the motion listener only while this is true.
     */
    private boolean mCanDoubleTap = true;
    private ListView mListView = null;
    private AlertDialog mRetryDialog = null;

    private AlertDialog mGuideDialog = null;
    /**
     * Index of the next frame to show, kept in 0..3 by the modulo in updateAnimation.
     */
    private int mAnimationIndex = 0;
    /**
     * Four frames that alternate between two drawables, each shown in turn by updateAnimation.
     */
    private static final int[] mAnimationImage = {
        R.drawable.ic_tutorial_motion_double_tap_01, R.drawable.ic_tutorial_motion_double_tap_02,
        R.drawable.ic_tutorial_motion_double_tap_01, R.drawable.ic_tutorial_motion_double_tap_02
    };

    private ImageView mAnimationView = null;
    private static final int CHANGE_ANIMATION = 102;
    /**
     * Runs updateAnimation for each CHANGE_ANIMATION message. Because updateAnimation queues the
     * next message itself, the frames keep cycling until stopAnimation removes the pending one.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_ANIMATION:
                    updateAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MOTION_EVENT = 480;
    private static final int MOTION_FAILED = 481;
    /**
     * The motion callback only posts what values here, so the list scrolling and dialog work runs
     * on the thread that owns this handler's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.secD("DoubleTapTutorial", "mHandler : " + msg.what);
            switch (msg.what) {
                case MOTION_EVENT:
                    mListView.smoothScrollToPosition(0);
                    break;
                case MOTION_FAILED:
                    // The retry dialog offers to reset the tutorial or to quit it.
                    showRetryDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.double_tap_tutorial);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Header rows are added after the XML preferences from onCreate, so they appear below them
        // in the list.
        addHeaderPreferencesFromRes(R.xml.double_tap_tutorial_header);
        Activity activity = getActivity();
        ImageButton imageButton = new ImageButton(activity);
        imageButton.setImageResource(R.drawable.btn_tutorial_help);
        imageButton.setBackgroundResource(R.drawable.hc_btn_tutorial_bg);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuideDialog();
            }
        });
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // The help button is put in the action bar only when headers are hidden or the
            // activity is single pane, and it is padded on the right by the switch padding
            // dimension.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                imageButton.setPadding(0, 0, padding, 0);
                activity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(imageButton,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            }
        }
        mMotionSensorManager = MotionRecognitionManager.from(getActivity());
        mCanDoubleTap = true;
        mListView = getListView();
        // Scrolls the list to start the tutorial away from the top. A detected double tap then
        // scrolls it back to position 0.
        mListView.smoothScrollToPosition(24);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes frame cycling. If no guide dialog has been opened yet, mAnimationView is null,
        // so the index stays 0 and a new message is queued every 2000 ms.
        updateAnimation();
        if(mMotionSensorManager != null && mCanDoubleTap){
            // 8: double tap event
            mMotionSensorManager.registerListenerEvent(mMotionListener, 8);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending frame message and unregisters the listener, so no motion events or
        // frame changes arrive while paused.
        stopAnimation();
        if(mMotionSensorManager != null){
            mMotionSensorManager.unregisterListener(mMotionListener);
        }
    }

    @Override
    public void onStop() {
        Log.secD("DoubleTapTutorial", "onStop : remove handler message");
        // Dropping every queued mHandler message keeps a pending scroll or retry dialog from
        // running after the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
        super.onDestroy();
    }

    private void showRetryDialog() {
        // Dismisses any earlier retry dialog first, so only one is ever showing.
        if (mRetryDialog != null) {
            mRetryDialog.dismiss();
            mRetryDialog = null;
        }

        mRetryDialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.double_tap_dialog_title)
        .setMessage(R.string.double_tap_dialog_msg)
        .setPositiveButton(R.string.double_tap_dialog_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Try again puts the tutorial back in its starting scroll position, sets
                // mCanDoubleTap, and registers the listener again.
                mListView.smoothScrollToPosition(24);
                mCanDoubleTap = true;
                if(mMotionSensorManager != null && mCanDoubleTap){
                    mMotionSensorManager.registerListenerEvent(mMotionListener, 8);
                }
            }
        })
        .setNegativeButton(R.string.double_tap_dialog_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
        .show();
    }

    /**
     * Every event is logged, but only motion 1 posts MOTION_EVENT. The null check on mHandler
     * guards against callbacks that arrive late.
     */
    private MRListener mMotionListener = new MRListener() {
        @Override
        public void onMotionListener(MREvent motionEvent) {
            switch (motionEvent.getMotion()) {
                case 1: // double tap motion
                    Log.secD("DoubleTapTutorial", "Motion Event = " +  motionEvent.toString());
                    if(mHandler != null)
                        mHandler.sendEmptyMessage(MOTION_EVENT);
                    break;
                default:
                    Log.secD("DoubleTapTutorial", "Motion Event = " +  motionEvent.toString());
                    break;
            }
        }
    };

    /**
     * Replaces any open guide dialog and inflates a new view. The new ImageView becomes
     * mAnimationView, the target for every later frame change.
     */
    public void showGuideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        View dialogCenterLayout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.double_tap_tutorial_guide_dialog_view, null);
        TextView descriptionTextView = (TextView)dialogCenterLayout.findViewById(R.id.text_description);
        mAnimationView = (ImageView)dialogCenterLayout.findViewById(R.id.image_animationView);
        descriptionTextView.setText(R.string.double_tap_dialog_guide_description);

        builder.setView(dialogCenterLayout);
        builder.setTitle(R.string.double_tap_title);
        builder.setPositiveButton(R.string.setting_close, null);

        mGuideDialog = builder.create();
        mGuideDialog.show();

        // The dismiss listener removes the pending frame message when the dialog closes, whether
        // by the close button or otherwise.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });

        // Starting the animation after show() means the first frame is drawn into the view that is
        // now visible.
        startAnimation();
    }

    /**
     * Shows the current frame, advances the index, and queues the next change. Trace from index 0:
     * frames 0, 1 and 2 each wait 500 ms. Showing frame 3 makes the index 4, which wraps to 0, so
     * that frame stays up for 2000 ms before the loop repeats.
     */
    private void updateAnimation() {
        Log.secD("DoubleTapTutorial", "CHANGE_ANIMATION : " + mAnimationIndex);
        if (mAnimationView != null) {
            mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
            ++mAnimationIndex;
        }
        mAnimationIndex %= 4;

        if (mAnimationHandler != null) {
            // Clearing the pending message before queueing the next one keeps at most one
            // CHANGE_ANIMATION in the queue. Without it, an extra call such as the one in onResume
            // would double the rate.
            stopAnimation();
            if (mAnimationIndex == 0) {
                mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION, 2000);
            } else {
                mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION, 500);
            }
        }
    }

    /**
     * Resets to frame 0 so every guide dialog starts its cycle from the beginning.
     */
    private void startAnimation() {
        Log.secD("DoubleTapTutorial", "startAnimation()");
        if (mAnimationHandler != null) {
            mAnimationIndex = 0;
            updateAnimation();
        }
    }

    private void stopAnimation() {
        Log.secD("DoubleTapTutorial", "stopAnimation()");
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(CHANGE_ANIMATION);
        }
    }

    /**
     * A field value of -1 means the XML gave no title resource or icon for that header.
     */
    private class Header {
        public int titleRes;
        public CharSequence title;
        public int iconRes;

        public Header() {
            titleRes = -1;
            title = null;
            iconRes = -1;
        }
    }

    /**
     * Reads a preference-headers XML resource and turns each header element into a list row
     * through addHeaderPreference. An exception stops the parsing. Rows already added stay in
     * place, and the parser is closed in finally.
     */
    private void addHeaderPreferencesFromRes(int resid) {
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips the prolog and any leading events until the root element's start tag is
            // reached.
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
                // Parse next until start tag is found
            }

            String nodeName = parser.getName();
            // This exception is thrown inside the try, so the catch below absorbs it and no rows
            // are added.
            if (!"preference-headers".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                                + nodeName + " at " + parser.getPositionDescription());
            }

            // The loop runs until the end tag at the root's depth, which closes
            // preference-headers. Nested elements are visited too, but only header tags are used.
            final int outerDepth = parser.getDepth();
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                // Only start tags carry attributes, so end tags and text are skipped.
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();

                if ("header".equals(nodeName)) {
                    Header header = new Header();

                    TypedArray sa = getResources().obtainAttributes(
                            attrs, com.android.internal.R.styleable.PreferenceHeader);
                    TypedValue tv = sa.peekValue(
                            com.android.internal.R.styleable.PreferenceHeader_title);
                    // A title given as a string resource keeps its id in titleRes. A literal
                    // string has resourceId 0 and is stored as title instead.
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.titleRes = tv.resourceId;
                        } else {
                            header.title = tv.string;
                        }
                    }

                    // When no icon is set this is 0, which makes addHeaderPreference build a
                    // category row.
                    header.iconRes = sa.getResourceId(
                            com.android.internal.R.styleable.PreferenceHeader_icon, 0);

                    addHeaderPreference(header);
                    // The TypedArray is recycled only after the header is built, because the
                    // header copies its values out of it first.
                    sa.recycle();
                }
            }
        } catch (Exception e) {
        } finally {
            if (parser != null)
                parser.close();
        }
    }

    /**
     * A header with no icon, such as iconRes 0 or -1, becomes a PreferenceCategory. A header with
     * an icon becomes a plain Preference drawn with the category layout plus that icon. In both
     * cases a row whose title resolves to null is never added.
     */
    private void addHeaderPreference(Header header) {
        Preference pref = null;
        if (header.iconRes < 1) {
            pref = new PreferenceCategory(getActivity());
            // A titleRes below 1, including the -1 default, means the title came as a literal
            // string, which may be null.
            if (header.titleRes < 1) {
                pref.setTitle(header.title);
            } else {
                pref.setTitle(header.titleRes);
            }
            if (pref.getTitle() != null) getPreferenceScreen().addPreference(pref);
        } else {
            pref = new Preference(getActivity());
            if (header.titleRes < 1) {
                pref.setTitle(header.title);
            } else {
                pref.setTitle(header.titleRes);
            }
            if (pref.getTitle() != null) {
                pref.setLayoutResource(
                        R.layout.preference_category_material);

                pref.setIcon(header.iconRes);
                getPreferenceScreen().addPreference(pref);
            }
        }
    }
}
