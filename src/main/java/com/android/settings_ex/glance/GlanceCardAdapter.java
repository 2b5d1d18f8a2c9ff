/*
 * Backs a list with one group from a list of card lists, the group chosen by mIndex, and each row
 * shows a card's thumbnail and name. setPreviewIndex changes the group but does not notify the
 * list, so rows change only when the list is redrawn.
 */
package com.android.settings_ex.glance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.samsung.android.card.Card;

import java.util.ArrayList;

public class GlanceCardAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * The caller's outer list is stored as given, and mIndex selects the inner list that every
	 * other method reads.
	 */
	ArrayList<ArrayList<Card>> arCard;
	int mIndex;
    int mLayout;

	public GlanceCardAdapter(Context context, int index, ArrayList<ArrayList<Card>> arSrcCard) {
        this(context, resolveCardTheme(), index, arSrcCard);
    }

    public GlanceCardAdapter(Context context, int alayout, int index, ArrayList<ArrayList<Card>> arSrcCard) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mIndex = index;
		this.arCard = arSrcCard;
        this.mLayout = alayout;
    }

	@Override
	public int getCount() {
		return arCard.get(mIndex).size();
	}

	@Override
	public String getItem(int position) {
		return arCard.get(mIndex).get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		// The card's more-info string is parsed as the id, and null gives 0; non-numeric text
		// makes Long.parseLong throw NumberFormatException.
		return (arCard.get(mIndex).get(position).getMoreInfo() != null) ? Long.parseLong(arCard.get(mIndex).get(position).getMoreInfo())
                : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;
		
		// A recycled row is reused as is; a new one is inflated against the parent without
		// attaching, so the list adds it itself.
		if (convertView == null)
            convertView = mInflater.inflate(mLayout, parent, false);
        ImageView img = (ImageView)convertView.findViewById(R.id.more_icon);
        img.setImageResource(arCard.get(mIndex).get(pos).getThumbNail());
        TextView txtCardName = (TextView) convertView.findViewById(R.id.card_name_for_setting);
        txtCardName.setText(arCard.get(mIndex).get(pos).getName());
        return convertView;
	}

    /**
     * This is the row layout used by the constructor that takes no layout.
     */
    static int resolveCardTheme() {
        return R.layout.card_glance_card_item;
    }

	public void setPreviewIndex(int index){
		mIndex= index;
	}
}
