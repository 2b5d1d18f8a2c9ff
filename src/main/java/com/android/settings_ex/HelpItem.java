/*
 * Wraps one inflated help_item layout and offers setters for its title, content text, image, play
 * button and try button. The constructor inflates the layout and caches the child views; callers
 * configure the item and then add getHelpView() to their own parent. There are two title views.
 * setTitleText shows the first and hides the second, while the WithOutCategory variants hide the
 * first and show the second in bold.
 */
package com.android.settings_ex;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpItem {

	View container;
	LinearLayout item;
	TextView titleTextView;
	TextView titleTextView2;
	TextView contentTextView;
	FrameLayout contentImageArea;
	ImageView contentImageView;
	ImageButton contentPlayBtn;
	Button tryBtn;

	public HelpItem(LayoutInflater inflater) {
		container = inflater.inflate(R.layout.help_item, null);
		item = (LinearLayout) container.findViewById(R.id.item);
		titleTextView = (TextView) container.findViewById(R.id.title);
		titleTextView2 = (TextView) container.findViewById(R.id.title2);
		contentTextView = (TextView) container.findViewById(R.id.contents);
		contentImageArea = (FrameLayout) container.findViewById(R.id.contents_images_area);
		contentImageView = (ImageView) container.findViewById(R.id.contents_image);
		contentPlayBtn = (ImageButton) container.findViewById(R.id.contents_play_btn);
		tryBtn = (Button) container.findViewById(R.id.tryBtn);
	}

	public View getHelpView() {
		return container;
	}

	/**
	 * Hides only the second title; it does not re-show titleTextView if a WithOutCategory call hid
	 * it earlier.
	 */
	public void setTitleText(int title) {
		titleTextView2.setVisibility(View.GONE);
		titleTextView.setText(title);
	}

	/**
	 * Uses the bold second title and hides the category-style first one; the String overload below
	 * behaves the same.
	 */
	public void setTitleTextWithOutCategory(int title) {
		titleTextView.setVisibility(View.GONE);
		titleTextView2.setTypeface(null, Typeface.BOLD);
		titleTextView2.setText(title);
	}

	public void setTitleTextWithOutCategory(String title) {
		titleTextView.setVisibility(View.GONE);
		titleTextView2.setTypeface(null, Typeface.BOLD);
		titleTextView2.setText(title);
	}

	public void setContentText(int content) {
		contentTextView.setText(content);
	}

	public void setContentText(String content) {
		contentTextView.setText(content);
	}

	public void setContentText(SpannableString content) {
		contentTextView.setText(content);
	}

	public void setContentImage(int image) {
		contentImageView.setImageResource(image);
	}

	public void setTitleVisibility(int visibility) {
		titleTextView.setVisibility(visibility);
	}

	public void setTitle2Visibility(int visibility) {
		titleTextView2.setVisibility(visibility);
	}

	/**
	 * The frame and the image are toggled together, so hiding one never leaves the other's space
	 * in the layout.
	 */
	public void setImageVisibility(int visibility) {
		contentImageView.setVisibility(visibility);
		contentImageArea.setVisibility(visibility);
	}

	public void setImageMarginTop(int margin) {
		// The cast requires contentImageArea's parent to give it margin layout params. The top
		// margin is caller-supplied, the bottom margin is fixed at 4 pixels, and the sides are
		// zero.
		LinearLayout.MarginLayoutParams param = (LinearLayout.MarginLayoutParams)contentImageArea.getLayoutParams();
		param.setMargins(0, margin, 0, 4);
		contentImageArea.setLayoutParams(param);
	}

	public void setContentVisibility(int visibility) {
		contentTextView.setVisibility(visibility);
	}

	/**
	 * With true, the animation waits for a tap on the play button, which also swaps its icon to
	 * pause; with false it starts immediately. The image drawable must be an AnimationDrawable or
	 * null, otherwise the cast throws.
	 */
	public void usePlayButton(boolean usePlay) {
		if (usePlay) {
			contentPlayBtn.setImageResource(R.drawable.btn_common_play);
			contentPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentPlayBtn.setImageResource(R.drawable.btn_common_pause);
					AnimationDrawable ani = (AnimationDrawable)contentImageView.getDrawable();
					if (ani != null) {
						ani.start();
					}
				}
			});
		} else {
			AnimationDrawable ani = (AnimationDrawable)contentImageView.getDrawable();
			if (ani != null) {
				ani.start();
			}
		}
	}

	/**
	 * The button becomes visible even with a null listener; in that case any earlier listener
	 * stays attached.
	 */
	public void setOnTryBtnClickListener(View.OnClickListener clickListener) {
		tryBtn.setVisibility(View.VISIBLE);
		if (clickListener != null) {
			tryBtn.setOnClickListener(clickListener);
		}
	}
}
