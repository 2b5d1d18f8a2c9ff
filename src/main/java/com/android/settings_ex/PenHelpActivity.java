/*
 * Shows one of three animated pen help pages, chosen by the string extra "pen_help_menu":
 * "hovering", "gesture" or "quickcommand". onCreate inflates the page and makes its images click
 * targets. onWindowFocusChanged gives those images animation backgrounds and caches the
 * AnimationDrawables. A click hides the still image covering a slot and starts that slot's
 * animation. onDestroy stops the animations and drops the references.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

public class PenHelpActivity extends Activity implements View.OnClickListener {

	/**
	 * Compared against the three known values. Any other value, or a missing extra, sets no layout
	 * and leaves every image and animation field null.
	 */
	private String penHelpMenu;
	/**
	 * The hovering and gesture pages use only img1 and img2; img3 to img5 are set only on the
	 * quickcommand page.
	 */
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;	
	/**
	 * Filled in onWindowFocusChanged, not in onCreate, so clicks start whichever drawables were
	 * assigned at the last focus gain.
	 */
	private AnimationDrawable mAni1;
	private AnimationDrawable mAni2;
	private AnimationDrawable mAni3;
	private AnimationDrawable mAni4;
	private AnimationDrawable mAni5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests a garbage collection before the layout and its images are inflated.
		Runtime.getRuntime().gc();
		
		Intent intent = getIntent();
		penHelpMenu = (String) intent.getExtra("pen_help_menu");

		if("hovering".equals(penHelpMenu)){
			setContentView(R.layout.pen_help_activity_hovering);
			Button btn1 = (Button) findViewById(R.id.hoverimg1);
			HoverPopupWindow.setHoverPopupType(btn1, 2);
			img1 = (ImageView) findViewById(R.id.iconHelpImage1);
			img1.setOnClickListener(this);
			img2 = (ImageView) findViewById(R.id.iconHelpImage2);
			img2.setOnClickListener(this);
		} else if ("gesture".equals(penHelpMenu)) {
			setContentView(R.layout.pen_help_activity_gesture);
			img1 = (ImageView) findViewById(R.id.s_handwriting_gesture1);
			img1.setOnClickListener(this);
			img2 = (ImageView) findViewById(R.id.s_handwriting_gesture2);
			img2.setOnClickListener(this);
		} else if ("quickcommand".equals(penHelpMenu)) {
			setContentView(R.layout.pen_help_activity_quick_command);

			// The quickcommand page numbers its step texts in code, putting "1. ", "2. " and so on
			// in front of each string resource.
			TextView 	text = (TextView) findViewById(R.id.s_bubble2_text1);
			text.setText("1. " + getString(R.string.pen_help_bubble2_text1));
			text = (TextView) findViewById(R.id.s_bubble2_text2);
			text.setText("2. " + getString(R.string.pen_help_bubble2_text2));

			text = (TextView) findViewById(R.id.s_bubble3_text1);
			text.setText("1. " + getString(R.string.pen_help_bubble3_text1));
			text = (TextView) findViewById(R.id.s_bubble3_text2);
			text.setText("2. " + getString(R.string.pen_help_bubble3_text2));
			text = (TextView) findViewById(R.id.s_bubble3_text3);
			text.setText("3. " + getString(R.string.pen_help_bubble3_text3));
			text = (TextView) findViewById(R.id.s_bubble3_text4);
			text.setText("4. " + getString(R.string.pen_help_bubble3_text4));

			text = (TextView) findViewById(R.id.s_bubble5_text1);
			text.setText("1. " + getString(R.string.pen_help_bubble5_text1));
			text = (TextView) findViewById(R.id.s_bubble5_text2);
			text.setText("2. " + getString(R.string.pen_help_bubble5_text2));
			text = (TextView) findViewById(R.id.s_bubble5_text3);
			text.setText("3. " + getString(R.string.pen_help_bubble5_text3));
			text = (TextView) findViewById(R.id.s_bubble5_text4);
			text.setText("4. " + getString(R.string.pen_help_bubble5_text4));

			img1 = (ImageView) findViewById(R.id.s_pen_quickcommand_help_1_action_note);
			img1.setOnClickListener(this);
			img2 = (ImageView) findViewById(R.id.s_pen_quickcommand_help_2_action_note_long_press);
			img2.setOnClickListener(this);
			img3 = (ImageView) findViewById(R.id.s_pen_quickcommand_help_3_long_press);
			img3.setOnClickListener(this);
			img4 = (ImageView) findViewById(R.id.s_pen_quickcommand_help_4_long_press);
			img4.setOnClickListener(this);
			img5 = (ImageView) findViewById(R.id.s_pen_quickcommand_help_5_long_press);
			img5.setOnClickListener(this);

		} 
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Every focus gain sets the backgrounds again and replaces the cached drawables, so an
		// animation in progress is replaced with a fresh frame set.
		if (hasFocus) {
			if("hovering".equals(penHelpMenu)){
				img1.setBackgroundResource(R.drawable.pen_help_hovering_animation_1);
				mAni1 = (AnimationDrawable) img1.getBackground();
				img2.setBackgroundResource(R.drawable.pen_help_hovering_animation_2);
				mAni2 = (AnimationDrawable) img2.getBackground();				
			} else if ("gesture".equals(penHelpMenu)) {
				img1.setBackgroundResource(R.drawable.pen_help_gesture_animation_1);
				mAni1 = (AnimationDrawable) img1.getBackground();
				img2.setBackgroundResource(R.drawable.pen_help_gesture_animation_2);
				mAni2 = (AnimationDrawable) img2.getBackground();
			} else if ("quickcommand".equals(penHelpMenu)) {

				img1.setBackgroundResource(R.drawable.pen_help_quick_command_animation_1);
				mAni1 = (AnimationDrawable) img1.getBackground();
				img2.setBackgroundResource(R.drawable.pen_help_quick_command_animation_2);
				mAni2 = (AnimationDrawable) img2.getBackground();
				img3.setBackgroundResource(R.drawable.pen_help_quick_command_animation_3);
				mAni3 = (AnimationDrawable) img3.getBackground();
				img4.setBackgroundResource(R.drawable.pen_help_quick_command_animation_4);
				mAni4 = (AnimationDrawable) img4.getBackground();
				img5.setBackgroundResource(R.drawable.pen_help_quick_command_animation_5);
				mAni5 = (AnimationDrawable) img5.getBackground();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Fields are null-checked because the hovering and gesture pages never set img3 to img5 or
		// mAni3 to mAni5, and an unknown menu sets none of them.
		if (img1 != null) {
		img1 = null;
		}
		if (img2 != null) {
		img2 = null;
		}
		if (img3 != null) {
			img3 = null;
		}
		if (img4 != null) {
			img4 = null;
		}
		if (img5 != null) {
			img5 = null;
		}

		// Each animation is stopped before its reference is cleared.
		if (mAni1 != null) {
		mAni1.stop();
		mAni1 = null;
		}
		if (mAni2 != null) {
		mAni2.stop();
		mAni2 = null;
		}
		if (mAni3 != null) {
			mAni3.stop();
			mAni3 = null;
		}
		if (mAni4 != null) {
			mAni4.stop();
			mAni4 = null;
		}
		if (mAni5 != null) {
			mAni5.stop();
			mAni5 = null;
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each image id maps to one animation slot. The same mAni1 and mAni2 serve whichever page
		// is shown, because only one page's ids can be clicked.
		switch (v.getId()) {
		case R.id.iconHelpImage1:
			// The still image over the slot is hidden so the animation background underneath
			// becomes visible.
			ImageView adjustinfoImage = (ImageView) findViewById(R.id.adjust_info_img1);
			adjustinfoImage.setVisibility(View.GONE);
			mAni1.start();
			break;
		case R.id.iconHelpImage2:
			ImageView adjustprogressImage = (ImageView) findViewById(R.id.adjust_progress_img1);
			adjustprogressImage.setVisibility(View.GONE);
			mAni2.start();
			break;
		case R.id.s_handwriting_gesture1:
			ImageView gesture1Image = (ImageView) findViewById(R.id.s_handwriting_gesture1_img1);
			gesture1Image.setVisibility(View.GONE);
			mAni1.start();
			break;
		case R.id.s_handwriting_gesture2:
			ImageView gesture2Image = (ImageView) findViewById(R.id.s_handwriting_gesture2_img1);
			gesture2Image.setVisibility(View.GONE);
			mAni2.start();
			break;
		// The variables declared in the gesture cases are reused here for the quickcommand images.
		case R.id.s_pen_quickcommand_help_1_action_note:
			gesture1Image = (ImageView) findViewById(R.id.s_pen_quickcommand_help_1_action_note_img);
			gesture1Image.setVisibility(View.GONE);
			mAni1.start();
			break;
		case R.id.s_pen_quickcommand_help_2_action_note_long_press:
			gesture2Image = (ImageView) findViewById(R.id.s_pen_quickcommand_help_2_action_note_long_press_img);
			gesture2Image.setVisibility(View.GONE);
			mAni2.start();
			break;
		case R.id.s_pen_quickcommand_help_3_long_press:
			ImageView gesture3Image = (ImageView) findViewById(R.id.s_pen_quickcommand_help_3_long_press_img);
			gesture3Image.setVisibility(View.GONE);
			mAni3.start();
			break;
		case R.id.s_pen_quickcommand_help_4_long_press:
			ImageView gesture4Image = (ImageView) findViewById(R.id.s_pen_quickcommand_help_4_long_press_img);
			gesture4Image.setVisibility(View.GONE);
			mAni4.start();
			break;
		case R.id.s_pen_quickcommand_help_5_long_press:
			ImageView gesture5Image = (ImageView) findViewById(R.id.s_pen_quickcommand_help_5_long_press_img);
			gesture5Image.setVisibility(View.GONE);
			mAni5.start();
			break;
		}

	}

}
