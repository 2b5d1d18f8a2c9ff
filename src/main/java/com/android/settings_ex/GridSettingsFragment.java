/*
 * Builds a grid of settings shortcuts, grouped by category, from the host PreferenceActivity's
 * header list. onAttach calls initHeaderList once to split the flat header list into HeaderGroup
 * objects at each category header, and to record each header's original index in mHeadersMap.
 * onCreateView then has every group inflate its item views into the grid area. updateViewByType
 * shows only the groups whose category id belongs to a drawer type, and it stores the request
 * until onCreateView if the views do not exist yet. Taps are mapped back to headers by searching
 * the groups' view lists, then reported to the activity when it implements
 * OnGridItemSelectedListener.
 */
package com.android.settings_ex;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridSettingsFragment extends Fragment {

	/* Constants */
	private static final String TAG = "GridSettingsFragment";

	/* Variables */
	ArrayList<HeaderGroup> mHeaderGroupList;
	/**
	 * Maps each header to its position in the full list given to initHeaderList; favorite taps
	 * report this position.
	 */
	HashMap<PreferenceActivity.Header, Integer> mHeadersMap;
	private OnGridItemSelectedListener mOnGridItemSelectedListener;
	LinearLayout mGridarea;
	/**
	 * Category header ids allowed to show for the current drawer type; null means every group is
	 * visible.
	 */
	private long[] mTypeSections;
	/**
	 * Read from the fragment arguments in onCreate. When true, item views get the touch listener
	 * instead of the click listener and may start in the pressed state.
	 */
	boolean isFavoriteList = false;
	private long[] type_connections_sections = {R.id.header_category_wireless};
	private long[] type_device_sections = {R.id.header_category_device};
	private long[] type_controls_sections = {R.id.header_category_performance, R.id.header_category_interface, R.id.header_category_motions};
	private long[] type_general_sections = {R.id.header_category_user_education, R.id.header_category_system_new};
	/**
	 * mUpdateView and mDrawerType hold a filter request made while mGridarea did not exist, or the
	 * last filter when the view is destroyed; onCreateView applies it once and clears the flag.
	 */
	private boolean mUpdateView = false;
	private int mDrawerType = 0;

	/**
	 * One category header plus the headers that follow it up to the next category. mHeaderViews is
	 * filled in the same order as mHeaders, so view j always pairs with header j in
	 * getHeaderFromView.
	 */
	public class HeaderGroup {
		PreferenceActivity.Header mCategory;
		ArrayList<PreferenceActivity.Header> mHeaders;
		ArrayList<View> mHeaderViews;
		Context mContext;
		ExpandableGridView mExpandableGridView;
		int num_of_column = 3;

		public HeaderGroup(Context context, PreferenceActivity.Header category, ArrayList<PreferenceActivity.Header> headers) {
			mContext = context;
			mCategory = category;
			mHeaders = headers;
			mHeaderViews = new ArrayList<View>();
		}

		/**
		 * Must run before setVisibility, because it creates mExpandableGridView. Each header id is
		 * resolved to its resource entry name, so the id must be a valid resource id or Resources
		 * throws NotFoundException.
		 */
		public void makeGridView(LayoutInflater inflater, LinearLayout oParent) {
			mExpandableGridView = new ExpandableGridView(mContext, inflater, num_of_column);

			mExpandableGridView.setCategoryText(mCategory.titleRes);
			mHeaderViews.clear();

			for (int i = 0; i < mHeaders.size(); i++) {
				View view = makeHeaderView(inflater, mHeaders.get(i));
				String id = getResources().getResourceEntryName((int) mHeaders.get(i).id);
				if ( isFavoriteList && Utils.isFavorite(getActivity(), id) ) {
					view.setPressed(true);
				}
				// Appending here keeps the view list index-aligned with mHeaders.
				mHeaderViews.add(view);
				mExpandableGridView.addView(view, mContext);
			}
			mExpandableGridView.attachView(oParent);
		}

		/**
		 * Inflated with no parent so that ExpandableGridView can attach it later; the icon and
		 * title are set only for positive resource ids, otherwise the layout defaults remain.
		 */
		private View makeHeaderView(LayoutInflater inflater, PreferenceActivity.Header header) {
			View layout = inflater.inflate(R.layout.grid_item, null);

			ImageView iconview = (ImageView)layout.findViewById(R.id.icon);
			TextView titleview = (TextView)layout.findViewById(R.id.title);

			if (header.iconRes > 0)
				iconview.setImageResource(header.iconRes);

			if (header.titleRes > 0) {
				titleview.setText(header.titleRes);
			}

			// Favorite items use a touch listener so that ACTION_UP can toggle the pressed state,
			// which marks the favorite, directly.
			if ( isFavoriteList ) {
				layout.setOnTouchListener(mFavoriteTouchListener);
			} else {
				layout.setOnClickListener(mHeaderViewClickListener);
			}
			return layout;
		}

		public PreferenceActivity.Header getCategoryHeader() {
			return mCategory;
		}

		public ArrayList<View> getViewList() {
			return mHeaderViews;
		}

		public ArrayList<PreferenceActivity.Header> getHeaderList() {
			return mHeaders;
		}

		public void setVisibility(int visibility) {
			mExpandableGridView.setVisibility(visibility);
		}

		public void log() {
			Resources res = mContext.getResources();
			// Requires mCategory.titleRes to be a valid string resource, otherwise getString
			// throws.
			String title = res.getString(mCategory.titleRes);
			Log.d(TAG, "mCategory title : " + title);
			Log.d(TAG, "mHeaders size : " + mHeaders.size());
		}
	}

	public interface OnGridItemSelectedListener {
		public void onGridItemSelected(PreferenceActivity.Header selectedHeader, int type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the argument bundle or the key is missing, the grid stays in normal click mode.
		if ( getArguments() != null ) {
			isFavoriteList = getArguments().getBoolean("isFavoriteList", false);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// If the activity does not implement the interface, the listener stays null and taps are
		// silently ignored.
		if (getActivity() instanceof OnGridItemSelectedListener)
			mOnGridItemSelectedListener = (OnGridItemSelectedListener) getActivity();

		View view = inflater.inflate(R.layout.grid_settings_fragment, container, false);
		mGridarea = (LinearLayout)view.findViewById(R.id.grid_area);

		// Relies on onAttach having built mHeaderGroupList, which it does only when the host is a
		// PreferenceActivity.
		for (int i = 0; i < mHeaderGroupList.size(); i++) {
			HeaderGroup group = mHeaderGroupList.get(i);
			group.log();
			group.makeGridView(inflater, mGridarea);
		}

		// updateViewByType reinstalls the layout transition itself, so setLayoutTransition runs
		// directly only when no filter is pending.
		if (mUpdateView) {
			updateViewByType(mDrawerType);
			mUpdateView = false;
		} else {
			setLayoutTransition();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mGridarea = null;
		mUpdateView = true;
	}

	@Override 
	public void onAttach(Activity activity) {
		// Groups are built on the first attach only; a later attach keeps the existing groups and
		// mHeadersMap.
		if (mHeaderGroupList == null && (activity instanceof PreferenceActivity)) {
			initHeaderList(activity, ((PreferenceActivity)activity).getHeaders());
		}
		super.onAttach(activity);
	}

	/**
	 * Example: headers [C1, a, b, C2, c], where C1 and C2 are type 0, give groups C1→[a, b] and
	 * C2→[c], with b mapped to 2 in mHeadersMap. Headers before the first category are indexed but
	 * belong to no group.
	 */
	public void initHeaderList(Context context, List<PreferenceActivity.Header> target) {
		Log.d(TAG, "initHeaderList");
		DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		 mHeaderGroupList = new ArrayList<HeaderGroup>();
		 mHeadersMap = new HashMap<PreferenceActivity.Header, Integer>();
		 for (int i = 0; i < target.size(); i++) {
			 PreferenceActivity.Header curHeader = target.get(i);
			 mHeadersMap.put(curHeader, i);
			 // Header type 0 is a category: it starts a new group
			 if (HeaderAdapter.getHeaderType(curHeader) == 0) {
				 // Returns target.size() when no category follows, so the last group runs to the
				 // end of the list.
				 int next_category = getNextCategoryIndex(i+1, target);
				 ArrayList<PreferenceActivity.Header> headerItems = new ArrayList<PreferenceActivity.Header>();
				 for (int j = i+1; j < next_category; j++) {
					 headerItems.add(target.get(j));
				 }
				 HeaderGroup group = new HeaderGroup(context, curHeader, headerItems);
				 mHeaderGroupList.add(group);
			 }
		 }
	}

	private void setLayoutTransition() {
		// Installs a fresh transition with the default CHANGE_APPEARING animator, so groups
		// animate when they appear or disappear.
		LayoutTransition transition = new LayoutTransition();
		Animator defaultChangingAnimator = transition.getAnimator(LayoutTransition.CHANGE_APPEARING);
		transition.setAnimator(LayoutTransition.CHANGE_APPEARING, defaultChangingAnimator);
		mGridarea.setLayoutTransition(transition);
	}

	private void removeLayoutTransition() {
		mGridarea.setLayoutTransition(null);
	}

	public void updateViewByType(int type) {
		if (mGridarea == null) { // Views not created yet; applied later in onCreateView
			mUpdateView = true;
			mDrawerType = type;
		} else {
			mDrawerType = type;
			// The transition is removed while visibilities flip, so filtering switches instantly;
			// it is restored at the end.
			removeLayoutTransition();
			// Types 1 to 4 select connections, device, controls or general sections; any other
			// value, including 0, shows all groups.
			switch (type) {
				case 1:
					mTypeSections = type_connections_sections;
					break;
				case 2:
					mTypeSections = type_device_sections;
					break;
				case 3:
					mTypeSections = type_controls_sections;
					break;
				case 4:
					mTypeSections = type_general_sections;
					break;
				default:
					mTypeSections = null;
					break;
			}

			if (mTypeSections == null) {
				for (int i = 0; i < mHeaderGroupList.size(); i++) {
					HeaderGroup group = mHeaderGroupList.get(i);
					group.setVisibility(View.VISIBLE);
				}
			} else {
				// Example: type 3 keeps the performance, interface and motions groups VISIBLE and
				// sets every other group to GONE.
				for (int i = 0; i < mHeaderGroupList.size(); i++) {
					HeaderGroup group = mHeaderGroupList.get(i);
					long group_id = group.getCategoryHeader().id;
					int visible = View.GONE;
					for (int j = 0; j < mTypeSections.length; j++) {
						if (mTypeSections[j] == group_id) {
							visible = View.VISIBLE;
							break;
						}
					}
					group.setVisibility(visible);
				}
			}
			setLayoutTransition();
		}
	}

	/**
	 * Returns the first index at or after startInx whose header has type 0, or headers.size() if
	 * there is none; startInx equal to the size returns the size at once.
	 */
	private int getNextCategoryIndex(int startInx, List<PreferenceActivity.Header> headers) {
		int index;
		for (index = startInx; index < headers.size(); index++) {
			if (HeaderAdapter.getHeaderType(headers.get(index)) == 0) {
				break;
			}
		}
		return index;
	}

	View.OnClickListener mHeaderViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			PreferenceActivity.Header selectedHeader = getHeaderFromView(view);
			if (mOnGridItemSelectedListener != null)
				mOnGridItemSelectedListener.onGridItemSelected(selectedHeader, 0);
		}
	};

	View.OnTouchListener mFavoriteTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean isConsumed = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Consuming ACTION_DOWN is what makes the view receive the ACTION_UP of the same
				// gesture; move and cancel events return false.
				isConsumed = true;
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				PreferenceActivity.Header selectedHeader = getHeaderFromView(view);
				// Unboxing needs the view to map to a header present in mHeadersMap, otherwise the
				// null lookup throws.
				int position = mHeadersMap.get(selectedHeader);
				if (mOnGridItemSelectedListener != null)
					mOnGridItemSelectedListener.onGridItemSelected(selectedHeader, position);
				// Flipped after reporting, so the pressed state follows each tap as a favorite
				// marker.
				view.setPressed(!(view.isPressed()));
				isConsumed = true;
			}
			return isConsumed;
		}
	};

	/**
	 * Linear search through every group's views; returns null when the view belongs to none of
	 * them.
	 */
	private PreferenceActivity.Header getHeaderFromView(View view) {
		for (int i = 0; i < mHeaderGroupList.size(); i++) {
			HeaderGroup group = mHeaderGroupList.get(i);
			ArrayList<View> views = group.getViewList();
			for (int j = 0; j < views.size(); j++) {
				if (view.equals(views.get(j))) {
					return group.getHeaderList().get(j);
				}
			}
		}
		return null;
	}
}
