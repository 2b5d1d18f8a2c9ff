/*
 * Pages a ViewPager through a list of cards, one page each, showing the thumbnail, name and
 * summary. instantiateItem inflates a page, adds it to the pager and returns the page view itself
 * as the key. isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.android.settings_ex.glance;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.samsung.android.card.Card;

import java.util.ArrayList;

public class GlancePreviewAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<Card> arCard;
    int mLayout;

	public GlancePreviewAdapter(Context context, ArrayList<Card> arSrcCard) {
        this(context, resolveCardTheme(), arSrcCard);
    }

    public GlancePreviewAdapter(Context context, int alayout, ArrayList<Card> arSrcCard) {
		this.mContext = context;
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arCard = arSrcCard;
        this.mLayout = alayout;
    }

	@Override
	public int getCount() {
		return arCard.size();
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		// Each page is inflated fresh with no parent and never reused, so the layout parameters of
		// the XML root are not applied.
		View v = mInflater.inflate(mLayout, null);

		ImageView img = (ImageView) v.findViewById(R.id.more_icon);
	    img.setImageResource(arCard.get(position).getThumbNail());
		TextView txtCardName = (TextView) v.findViewById(R.id.card_name_for_setting);
		txtCardName.setText(arCard.get(position).getName());
		TextView txtSummary = (TextView) v.findViewById(R.id.summary);
		txtSummary.setText(arCard.get(position).getSummaryInfo());
		((ViewPager) pager).addView(v);
		
		return v;    
	}

	/**
	 * The item is the view that instantiateItem returned, so it can be removed from the pager
	 * directly.
	 */
	@Override
	public void destroyItem(View pager, int position, Object item) {
        ((ViewPager) pager).removeView((View) item);
    }

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// The key is the page view itself, so identity comparison is enough.
		return v == obj;
	}

    static int resolveCardTheme() {
        return R.layout.card_glance_preview_item;
    }
}
