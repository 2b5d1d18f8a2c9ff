/*
 * Stand-in for the vendor glance card model (com.samsung.android.card.Card): a card with a
 * thumbnail, name, summary and "more info" text. Setters chain and keep their values (the type, which
 * nothing reads, is not kept).
 */
package com.samsung.android.card;

public class Card {
    private int mThumbNail;
    private String mName;
    private String mMoreInfo;
    private String mSummaryInfo;

    public Card setType(int type) {
        return this;
    }

    public Card setThumbNail(int resId) {
        mThumbNail = resId;
        return this;
    }

    public int getThumbNail() {
        return mThumbNail;
    }

    public Card setName(String name) {
        mName = name;
        return this;
    }

    public String getName() {
        return mName;
    }

    public Card setMoreInfo(String moreInfo) {
        mMoreInfo = moreInfo;
        return this;
    }

    public String getMoreInfo() {
        return mMoreInfo;
    }

    public Card setSummaryInfo(String summary) {
        mSummaryInfo = summary;
        return this;
    }

    public CharSequence getSummaryInfo() {
        return mSummaryInfo;
    }
}
