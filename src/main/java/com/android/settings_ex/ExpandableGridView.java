/*
 * Builds a collapsible section: a tappable header with a title and expander icon, above a
 * TableLayout that fills added views row by row with a fixed number per row. Callers use
 * attachView to place both into a parent LinearLayout, then call addView for each cell in order.
 * Tapping the header toggles the grid between visible and gone.
 */
package com.android.settings_ex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandableGridView {

    private View mCategoryContainer;
    private TableLayout mGridView;
    private TextView mCategoryTextView;
    private ImageView mExpandImageView;
    /**
     * Starts expanded, matching the close icon set in the constructor; the close icon marks the
     * expanded state and the open icon the collapsed one.
     */
    private boolean mIsExpanded = true;
    private ArrayList<TableRow> mTableRows;
    private int mNumOfColumn = 0;
    private int mCount = 0;

    public ExpandableGridView(Context context, LayoutInflater inflater, int num_of_column) {
        mCategoryContainer = inflater.inflate(R.layout.nfc_expandable_category, null);
        LinearLayout mCategoryLayout = (LinearLayout) mCategoryContainer.findViewById(R.id.nfc_category);
        mCategoryLayout.setOnClickListener(mCategoryClickListener);
        mCategoryTextView = (TextView) mCategoryContainer.findViewById(R.id.nfc_category_title);
        mExpandImageView = (ImageView) mCategoryContainer.findViewById(R.id.nfc_category_expand);
        mExpandImageView.setImageResource(R.drawable.tw_expander_close_holo_dark);
        mGridView = new TableLayout(context);
        mTableRows = new ArrayList<TableRow>();
        // Must be positive: addView takes mCount modulo this value, so 0 throws
        // ArithmeticException.
        mNumOfColumn = num_of_column;
        mCount = 0;
    }

    public void attachView(LinearLayout parent) {
        parent.addView(mCategoryContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(mGridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCategoryText(int res_id) {
        mCategoryTextView.setText(res_id);
    }

    public void setExpanded(boolean status) {
        if (status) {
            mGridView.setVisibility(View.VISIBLE);
            mExpandImageView.setImageResource(R.drawable.tw_expander_close_holo_dark);
        } else {
            mExpandImageView.setImageResource(R.drawable.tw_expander_open_holo_dark);
            mGridView.setVisibility(View.GONE);
        }
        mIsExpanded = status;
    }

    /**
     * Gives header and grid the same visibility; mIsExpanded and the icon are left unchanged.
     */
    public void setVisibility(int mode) {
        mCategoryContainer.setVisibility(mode);
        mGridView.setVisibility(mode);
    }

    public void addView(View view, Context context) {
        // Every mNumOfColumn-th view starts a new row. With 3 columns and five views, views 0 and
        // 3 open rows, giving rows of 3 and 2.
        if (mCount % mNumOfColumn == 0) {
            addViewIntoNewRow(view, context);
        } else {
            addViewIntoLastRow(view);
        }
        mCount++;
    }

    private void addViewIntoLastRow(View view) {
        int rowsize = mTableRows.size();
        // Through addView this guard is never false, because the first call (mCount 0) always
        // creates a row.
        if (rowsize > 0) {
            TableRow lastRow = mTableRows.get(rowsize - 1);
            lastRow.addView(view);
        }
    }

    private void addViewIntoNewRow(View view, Context context) {
        TableRow newRow = new TableRow(context);
        newRow.addView(view);
        mTableRows.add(newRow);
        mGridView.addView(newRow);
    }

    View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setExpanded(!mIsExpanded);
        }
    };

}
