/*
 * Builds an intro screen for remote controls with a link message, a "do not show" checkbox whose
 * label carries a 90-day period, and an OK button. Pressing OK can store a due date, today's
 * Julian day plus 90, under "pref_due_date" in the default shared preferences. It then closes this
 * screen, popping the back stack on tablet builds and finishing otherwise. Last, it asks the host
 * PreferenceActivity to open the tablet or phone remote controls panel.
 */
package com.android.settings_ex.fmm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class Introduction extends SettingsPreferenceFragment {

    private TextView mLinkMessage;
    private TwCheckBox mDoNotShow;
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmm_introduction, container, false);

        mLinkMessage = (TextView) view.findViewById(R.id.link_message);
        mDoNotShow = (TwCheckBox)view.findViewById(R.id.do_not_show);
        // The 90 shown here matches the 90 days added in the click handler, so change both
        // together.
        mDoNotShow.setText(String.format(getResources().getString(R.string.fmm_enable_due_period),90));
        mButton = (Button)view.findViewById(R.id.okay_button);
        if(Utils.isChinaModel()){
            // Utils.isChinaModel picks which link text goes into the description string, and
            // Html.fromHtml turns the anchor into a clickable span.
            mLinkMessage.setText(Html.fromHtml(getResources().getString(
                    R.string.fmm_enable_description2,
                    " <a href=http://www.samsungdive.cn>http://www.samsungdive.cn</a></body></html>")));
        }else{
            mLinkMessage.setText(Html.fromHtml(getResources().getString(
                    R.string.fmm_enable_description2,
                    " <a href=http://findmymobile.samsung.com>http://findmymobile.samsung.com</a></body></html>")));
        }
        // Without this movement method the link would render but taps on it would do nothing.
        mLinkMessage.setMovementMethod(LinkMovementMethod.getInstance());

        mButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDoNotShow.isChecked()) {
                        Time due_date = new Time();
                        due_date.setToNow();
                        // Normalizing fills in the derived fields so that toMillis and gmtoff
                        // agree before the day number is computed.
                        due_date.normalize(true);

                        // The value is a local day count, not a time: if today is Julian day
                        // 2456000, the code stores 2456090, so it can be compared by whole days.
                        int julianDay = Time.getJulianDay(due_date.toMillis(true), due_date.gmtoff);
                        julianDay += 90;

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("pref_due_date", julianDay);
                        // commit writes at once, before the screen is closed below.
                        editor.commit();
                    }

                    // The build characteristics property decides how this screen closes: "tablet"
                    // pops the fragment, anything else finishes the activity.
                    String deviceType = SystemProperties.get("ro.build.characteristics");
                    if (deviceType != null && deviceType.contains("tablet")) {
                        getFragmentManager().popBackStack();
                    } else {
                        finish();
                    }

                    // popBackStack and finish only schedule their work, so the activity is still
                    // reachable here; the cast expects a PreferenceActivity host.
                    PreferenceActivity PA = (PreferenceActivity)getActivity();
                    // The panel chosen here depends on Utils.isTablet, a separate test from the
                    // build property used to close the screen.
                    if(Utils.isTablet(null)){
                        PA.startPreferencePanel(TabletRemoteControls.class.getName(), new Bundle(), R.string.setting_remote_controls, null, null, 0);
                    }else{
                        PA.startPreferencePanel(RemoteControls.class.getName(), new Bundle(), R.string.setting_remote_controls, null, null, 0);
                    }
                }
            }
        );

        return view;
    }
}
