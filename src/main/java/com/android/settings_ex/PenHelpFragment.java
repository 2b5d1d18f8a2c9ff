/*
 * Builds a pen help page whose content depends on a help type string. onCreate resolves the type
 * from the fragment arguments, then from the launching activity's intent, and otherwise falls back
 * to "hovering". onCreateView then inflates the matching layout and fills its container with
 * PenHelpItem rows. Each PenHelpItem inflates one shared item layout and has setters for title,
 * description, image and an optional play button that starts the image's frame animation. Rows
 * appear in the order of the addView calls, and a type matching no branch yields a null view.
 */
package com.android.settings_ex;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PenHelpFragment extends Fragment{

    /**
     * Selected help page: "hovering", "gesture" or "quickcommand"; any other value produces no
     * view. Set once in onCreate and read only by onCreateView.
     */
    private String mPenHelpType;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When arguments exist the intent is never consulted, and a missing key yields "hovering".
        Bundle args = getArguments();
        if (args != null) {
            mPenHelpType = args.getString("pen_help_menu","hovering");
        } else {
            // Without arguments the type comes from the hosting activity's intent extra, which is
            // null when the extra is absent.
            mPenHelpType = getActivity().getIntent().getStringExtra("pen_help_menu");
        }
        // Guarantees a non-null type for onCreateView; for example, an intent without the extra
        // ends up on the hovering page.
        if (mPenHelpType == null){
            mPenHelpType = "hovering";
        }
        Log.d("PenHelpFragment", "mPenHelpType" + mPenHelpType);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){

        // Stays null when mPenHelpType matches none of the three branches, and that null is
        // returned as the fragment's view.
        View rootView = null;
        if ("hovering".equals(mPenHelpType)){
            // Inflated without a parent, so the XML root's layout parameters are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.pen_help_hovering,null);
            Button learnMoreBtn = (Button)rootView.findViewById(R.id.LearnMoreBtn);
            // Sets up the hover popup on the learn-more button to show the help description
            // string; the popup type and gravity values are passed through as given.
            HoverPopupWindow.setHoverPopupType(learnMoreBtn, 2);
            HoverPopupWindow.of(learnMoreBtn).setPopupGravity(20561);
            HoverPopupWindow.of(learnMoreBtn).setContent(getString(R.string.pen_setting_help_description));


            LinearLayout penHoveringContainer = (LinearLayout) rootView.findViewById(R.id.pen_hovering_help);

            // Each PenHelpItem inflates its own row view, so a row is configured and then added to
            // exactly one container.
            PenHelpItem pointer = new PenHelpItem(inflater);
            pointer.setTitleText(R.string.pen_help_hovering_pointer);
            pointer.setContentText(R.string.pen_help_hovering_pointer_desc);
            pointer.setContentImage(R.drawable.pen_help_icon_hovering_pointer);
            penHoveringContainer.addView(pointer.getPenHelpView());

            // This row sets no title text and hides its title view, so it shows only a description
            // and an image.
            PenHelpItem pointerLarge = new PenHelpItem(inflater);
            pointerLarge.setContentText(R.string.pen_help_hovering_pointer_large_desc);
            pointerLarge.setContentImage(R.drawable.pen_help_icon_large_hovering_pointer);
            pointerLarge.setTitleVisibility(View.GONE);
            penHoveringContainer.addView(pointerLarge.getPenHelpView());

            PenHelpItem informationPreview = new PenHelpItem(inflater);
            informationPreview.setTitleText(R.string.pen_help_hovering_information_preview);
            informationPreview.setContentText(R.string.pen_help_hovering_information_preview_desc);
            // Rows with a play button need an image that is an AnimationDrawable, because the
            // button's click handler casts the image's drawable to one and starts it.
            informationPreview.setContentImage(R.drawable.btn_icon_play);
            informationPreview.usePlayButton(true);
            penHoveringContainer.addView(informationPreview.getPenHelpView());

            PenHelpItem zoomIn = new PenHelpItem(inflater);
            zoomIn.setTitleText(R.string.pen_help_hovering_zoomin);
            zoomIn.setContentText(R.string.pen_help_hovering_zoomin_desc);
            zoomIn.setContentImage(R.drawable.btn_icon_play_1);
            zoomIn.usePlayButton(true);
            penHoveringContainer.addView(zoomIn.getPenHelpView());

            PenHelpItem iconLabel = new PenHelpItem(inflater);
            iconLabel.setTitleText(R.string.pen_help_hovering_icon_label);
            iconLabel.setContentText(R.string.pen_help_hovering_icon_label_desc);
            iconLabel.setContentImage(R.drawable.pen_help_icon_hovering_icon_label);
            penHoveringContainer.addView(iconLabel.getPenHelpView());

            PenHelpItem listScroll = new PenHelpItem(inflater);
            listScroll.setTitleText(R.string.pen_help_hovering_list_scroll);
            listScroll.setContentText(R.string.pen_help_hovering_list_scroll_desc);
            listScroll.setContentImage(R.drawable.pen_help_icon_hovering_list_scroll);
            penHoveringContainer.addView(listScroll.getPenHelpView());

        } else if ("gesture".equals(mPenHelpType)){
            // Gesture page: same pattern as the hovering page, with two of its seven rows using
            // play buttons.
            rootView = inflater.inflate(R.layout.pen_help_gesture,null);
            LinearLayout penGestureContainer = (LinearLayout)rootView.findViewById(R.id.pen_gesture_help);

            PenHelpItem goBack = new PenHelpItem(inflater);
            goBack.setTitleText(R.string.pen_help_pen_go_back);
            goBack.setContentText(R.string.pen_help_pen_go_back_desc);
            goBack.setContentImage(R.drawable.pen_help_icon_go_back);
            penGestureContainer.addView(goBack.getPenHelpView());

            PenHelpItem openMenu = new PenHelpItem(inflater);
            openMenu.setTitleText(R.string.pen_help_open_menu);
            openMenu.setContentText(R.string.pen_help_open_menu_desc);
            openMenu.setContentImage(R.drawable.pen_help_icon_open_menu);
            penGestureContainer.addView(openMenu.getPenHelpView());

            PenHelpItem openPopNote = new PenHelpItem(inflater);
            openPopNote.setTitleText(R.string.pen_help_open_pop_up_note);
            openPopNote.setContentText(R.string.pen_help_open_pop_up_note_desc);
            openPopNote.setContentImage(R.drawable.pen_help_icon_open_pop_up_note);
            penGestureContainer.addView(openPopNote.getPenHelpView());

            PenHelpItem openQuickCommand = new PenHelpItem(inflater);
            openQuickCommand.setTitleText(R.string.pen_help_open_quick_command);
            openQuickCommand.setContentText(R.string.pen_help_open_quick_command_desc);
            openQuickCommand.setContentImage(R.drawable.pen_help_icon_open_quick_command);
            penGestureContainer.addView(openQuickCommand.getPenHelpView());

            PenHelpItem captureScreen = new PenHelpItem(inflater);
            captureScreen.setTitleText(R.string.pen_help_screen_capture);
            captureScreen.setContentText(R.string.pen_help_screen_capture_desc);
            captureScreen.setContentImage(R.drawable.pen_help_icon_screen_capture);
            penGestureContainer.addView(captureScreen.getPenHelpView());

            PenHelpItem cutOutImage = new PenHelpItem(inflater);
            cutOutImage.setTitleText(R.string.pen_help_cut_out_image);
            cutOutImage.setContentText(R.string.pen_help_cut_out_image_desc);
            cutOutImage.setContentImage(R.drawable.btn_icon_play_2);
            cutOutImage.usePlayButton(true);
            penGestureContainer.addView(cutOutImage.getPenHelpView());

            PenHelpItem seleteText = new PenHelpItem(inflater);
            seleteText.setTitleText(R.string.pen_help_select_text);
            seleteText.setContentText(R.string.pen_help_select_text_desc);
            seleteText.setContentImage(R.drawable.btn_icon_play_3);
            seleteText.usePlayButton(true);
            penGestureContainer.addView(seleteText.getPenHelpView());

        } else if ("quickcommand".equals(mPenHelpType)){
            // Quick command page: two rows, the first of which is animated.
            rootView = inflater.inflate(R.layout.pen_help_quickcommand,null);
            LinearLayout penQuickcommandContainer = (LinearLayout)rootView.findViewById(R.id.pen_quickcommand_help);

            PenHelpItem openQuickCommand = new PenHelpItem(inflater);
            openQuickCommand.setTitleText(R.string.pen_help_press_and_hold_the_button);
            openQuickCommand.setContentText(R.string.pen_help_press_and_hold_the_button_desc);
            // Picks the animation by Utils.isVoiceCapable; the play button starts whichever one is
            // set, so both drawables must be animation lists.
            if (Utils.isVoiceCapable(getActivity())) {
            	openQuickCommand.setContentImage(R.drawable.btnicon_play_is_voice_capable);
            } else {
            	openQuickCommand.setContentImage(R.drawable.btnicon_play_is_not_voice_capable);
            }
            openQuickCommand.usePlayButton(true);
            penQuickcommandContainer.addView(openQuickCommand.getPenHelpView());

            PenHelpItem writeCommand = new PenHelpItem(inflater);
            writeCommand.setTitleText(R.string.pen_help_write_the_command);
            writeCommand.setContentText(R.string.pen_help_write_the_command_desc);
            writeCommand.setContentImage(R.drawable.pen_help_quick_command_01);
            penQuickcommandContainer.addView(writeCommand.getPenHelpView());

        }
        return rootView;
    }

    /**
     * One help row holding the views of one inflated pen_help_hovering_item layout. The setters
     * write straight into those views, and getPenHelpView returns the root to add to a container.
     */
    public class PenHelpItem{
        View container;
        TextView titleTextView;
        TextView contentTextView;
        ImageView contentImageView;
        ImageButton contentPlayBtn;

        /**
         * Looks up all four child views once for the setters; the item layout is expected to
         * contain all four ids.
         */
        public PenHelpItem(LayoutInflater inflater){
            container = inflater.inflate(R.layout.pen_help_hovering_item,null);
            titleTextView = (TextView)container.findViewById(R.id.penHelpItemTitle);
            contentTextView = (TextView)container.findViewById(R.id.penHelpItemDescription);
            contentImageView = (ImageView)container.findViewById(R.id.penHelpImage);
            contentPlayBtn = (ImageButton)container.findViewById(R.id.penHelpItemPlayBtn);
        }
        public View getPenHelpView(){
            return container;
        }
        public void setTitleText(int res_id){
            titleTextView.setText(res_id);
        }
        public void setContentText(int res_id){
            contentTextView.setText(res_id);
        }
        public void setContentImage(int res_id){
            contentImageView.setImageResource(res_id);
        }

        /**
         * Takes a View visibility constant such as View.GONE.
         */
        public void setTitleVisibility(int visibility){
            titleTextView.setVisibility(visibility);
        }
        /**
         * With false nothing is changed, so the play button keeps the layout's image and gets no
         * click handler.
         */
        public void usePlayButton(boolean playable){
            if (playable) {
                contentPlayBtn.setImageResource(R.drawable.btn_icon_play_stop_normal);
                // On click, swaps the button to the animated drawable and starts the content
                // image's frame animation; every click calls start again on the same drawable.
                contentPlayBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        contentPlayBtn.setImageResource(R.drawable.btn_anim);
                        // Cast assumes setContentImage was given an animation-list drawable.
                        AnimationDrawable ani = (AnimationDrawable) contentImageView.getDrawable();
                        ani.start();

                    }
                });
            }

        }
    }

}
