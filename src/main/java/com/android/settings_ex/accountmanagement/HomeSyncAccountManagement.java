/*
 * Shows the admin account with its secured storage size and a list of member accounts, read
 * through AccountManager, and offers menu actions that hand each request to another activity.
 * initialisedata fills the fields. onCreateView and refreshView build the admin row, the list or
 * an empty panel from them, and onPrepareOptionsMenu enables items from them. Each action starts
 * one intent action with a key_request_for extra and a request code, and onActivityResult calls
 * refreshView when that request reports success. The list, root view and admin storage are static
 * so the static InsertReceiver can rebuild the list adapter.
 */
package com.android.settings_ex.accountmanagement;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.util.ArrayList;

public class HomeSyncAccountManagement extends Fragment{
	
	/**
	 * Static so InsertReceiver, which has no fragment reference, can reach it; it points at the
	 * list from the most recently inflated layout until that layout is destroyed.
	 */
	private static ListView list;
	private String mAdimAccountid;
	private String mAdimGroupid;
	private boolean isAdmin;
	/**
	 * Root of the most recently inflated layout; refreshView redraws into it instead of inflating
	 * again.
	 */
	private static View rootView = null; 
	/**
	 * The empty-state panel, shown in place of the list when there is no admin or no member.
	 */
	private View view;
	/**
	 * Admin secured storage in MB, computed in initialisedata as the raw Size divided by 1048576.
	 */
	private static double adminsecurestorage;
	private boolean isDeletemode;
	
	private MenuItem mAddMenuItem;
	private MenuItem mDeleteMenuItem;
	private MenuItem mChangeMenuItem;

	
	private MenuItem mDeleteAdminMenuItem;
	private MenuItem mCleanStorageMenuItem;
	private MenuItem mResetPasswordMenuItem;
	
	/**
	 * Set in onCreate; it must be assigned before initialisedata runs, or every query call fails.
	 */
	private AccountManager accountManager;
	
	/**
	 * Member ids from the permission table; null when the resolver is missing.
	 */
	private ArrayList<String> mAccountAL; 
	/**
	 * Ids whose division is guest. A member row counts as registered only if its id appears here.
	 */
	private ArrayList<String> mEasysetupAccount = new ArrayList<String>();
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
			
			Log.v("Settings", " HomeSync Account Management:   onCreate()");
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		// The application context is passed because the shared AccountManager keeps whichever
		// context first reaches getInstance.
		accountManager  =AccountManager.getInstance(getActivity().getApplicationContext());
	}
	
	/**
	 * Runs all queries synchronously and in dependency order: the admin id gives the group id, and
	 * the group id gives the storage size. For example, a Size of 3145728 becomes 3145728 /
	 * 1048576 = 3.0 MB. With no admin, the group lookup runs with the text null, and the storage
	 * falls back to 0 whenever no group id comes back.
	 */
	public void initialisedata(){
		
		mAdimAccountid = accountManager.getAdminSamsungId();
		mAccountAL = accountManager.getGuestSamsungAccountId();	 
		mEasysetupAccount = accountManager.getEasySetupAccountId();
		mAdimGroupid =accountManager.getGroupIdBySamsungAccountId(mAdimAccountid);
		adminsecurestorage = accountManager.dBGetTotalSecuredFileInfo(mAdimGroupid);	
		adminsecurestorage=adminsecurestorage/1048576;
		 
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated root goes into the static field so refreshView can update the same views
		// later.
		rootView = inflater.inflate(R.layout.account_management, container, false);

		TextView management_firstrow =(TextView)rootView.findViewById(R.id.firstrow);
		management_firstrow.setText("- "+getString(R.string.admin)+" :");
		
		TextView management_secondtrow =(TextView)rootView.findViewById(R.id.secondtrow);
		management_secondtrow.setText("- "+getString(R.string.memberlistdetail)+" :");
		
		list = (ListView)rootView.findViewById(R.id.list);
		view=rootView.findViewById(R.id.empty_layout);
		
		
		// Must run before the branches below, which all read the fields it sets.
		initialisedata();
		
		Log.e("Settings", "mAdimAccountid"+mAdimAccountid);
		
		// A non-null admin id selects the admin layout: the admin row is filled, then either the
		// member list or a clickable empty panel is shown.
		if(mAdimAccountid!=null){
		
							
			setTempData(rootView);			
			isAdmin=true;
			
			View.OnClickListener emptyTextVeiwOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
						Intent intent_addrequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
						intent_addrequest.putExtra("key_request_for", "addrequest");
						// Request code 3 is the add request; onActivityResult refreshes only if
						// the result carries is_add set to true.
						startActivityForResult(intent_addrequest, 3);
					
				}
				
			};
			
			// A null list and an empty list both lead to the empty panel.
			if (mAccountAL != null && mAccountAL.size() != 0) {
				list.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
				// The adapter gets the easy-setup ids so each row can decide its registration
				// label and query its own storage.
				MemberAdapter adpt = new MemberAdapter(getActivity().getApplicationContext(),mAccountAL,mEasysetupAccount, false);
				list.setAdapter(adpt);
			} else {
				list.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				
				
				TextView messageString = (TextView) view.findViewById(R.id.messageString);
				messageString.setText(R.string.nomember);
				TextView hintString = (TextView) view.findViewById(R.id.hintString);
				hintString.setText(R.string.nomemberadd);

				
				view.setOnClickListener(emptyTextVeiwOnClickListener);
			}

		}	
		else {
		
			// Without an admin, the admin row, its registration label and the member header are
			// hidden, and the empty panel shows guidance text with no click action. The menu is
			// then invalidated so onPrepareOptionsMenu disables the actions.
			isAdmin = false;
		
			TextView adminrowheader =(TextView)rootView.findViewById(R.id.adminrowheader);
			adminrowheader.setText(R.string.admin);
			
			View index_adminrow_view = rootView.findViewById(R.id.indexadminrow);
			 index_adminrow_view.setVisibility(View.GONE);
			 
			 View index_userregister = index_adminrow_view.findViewById(R.id.userregister);
			index_userregister.setVisibility(View.GONE);


							
			TextView memberlistheader =(TextView)rootView.findViewById(R.id.memberlistheader);
			memberlistheader.setVisibility(View.GONE);
									
			list.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			
			view.setOnClickListener(null);
			
			TextView messageString = (TextView) view.findViewById(R.id.messageString);
			messageString.setText(R.string.noteadmin);
			TextView hintString = (TextView) view.findViewById(R.id.hintString);
			hintString.setText(R.string.noteasysetup);
			
			getActivity().invalidateOptionsMenu();
		}
				
		return rootView;
		
	}

	@Override
	public void onDestroyView() {
		if (rootView == getView()) {
			rootView = null;
			list = null;
		}
		super.onDestroyView();
	}

	/* fills the admin row and the section headers
	 */
	private void setTempData(View rootView) {
		 // The admin row uses the same child ids as a member row, but hides the name and shows the
		 // admin id in the email field.
		 View index_adminrow_view = rootView.findViewById(R.id.indexadminrow);
		 
		 TextView name =(TextView)index_adminrow_view.findViewById(R.id.name);
		 name.setVisibility(View.GONE);
		 
		 TextView email = (TextView)index_adminrow_view.findViewById(R.id.email);
		 email.setText(mAdimAccountid);
		 
		 TextView tv_isRegister = (TextView)index_adminrow_view.findViewById(R.id.userregister);
		 tv_isRegister.setText(R.string.registered);
		 tv_isRegister.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.holo_blue));
		 
		 TextView size = (TextView)index_adminrow_view.findViewById(R.id.size);
		 // Up to 1024 MB after rounding, the size is shown in MB; above that it is divided by 1024
		 // and shown in GB. For example, 700.0 shows as 700.0 MB, while 2048.0 exceeds 1024 and
		 // shows as 2.0 GB.
		 if(round(adminsecurestorage, 2) <= 1024){
			 size.setText(round(adminsecurestorage, 2)+" MB");
		 }
		 else {
			 double s = round(adminsecurestorage, 2)/1024;
			 size.setText(round(s, 2)+" GB");
		 }
		
		TextView adminrowheader =(TextView)rootView.findViewById(R.id.adminrowheader);
		adminrowheader.setText(R.string.admin);
		
		TextView memberlistheader =(TextView)rootView.findViewById(R.id.memberlistheader);
		 memberlistheader.setText(R.string.memberlistdetail);		
	}


	/**
	 * List adapter over member ids. A row is marked registered, and shows its own storage size,
	 * only when its id is also in the easy-setup list. It is static so it holds no fragment
	 * reference and InsertReceiver can build it.
	 */
	static class MemberAdapter extends BaseAdapter 
	{

		private final Context context;
		private final ArrayList<String> mAllaccount;
		private final ArrayList<String> mallEasySetupAccount;
		boolean isdeletemode;
	
		public MemberAdapter(Context context,ArrayList<String> mAllaccount,ArrayList<String> mallEasySetupAccount,boolean isdeletemode) {
			
			this.context = context;
			this.mAllaccount = mAllaccount;
			this.mallEasySetupAccount =mallEasySetupAccount ;
			this.isdeletemode = isdeletemode;
			
		}

		@Override
		public int getCount() {
			// A null member list yields zero rows instead of failing.
			return mAllaccount == null? 0 : mAllaccount.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllaccount.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever the list data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rowView = convertView;
			ViewHolder holder = null;
			// New rows are inflated and their child views cached in a ViewHolder set as the tag;
			// recycled rows take the holder from the tag and skip the lookups.
			if (rowView == null) {

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.index_member_row, parent, false);

				holder = new ViewHolder();
				holder.name =  (TextView) rowView.findViewById(R.id.name);
				holder.email = (TextView)rowView.findViewById(R.id.email);
				holder.is_register = (TextView)rowView.findViewById(R.id.userregister);
				holder.size = (TextView)rowView.findViewById(R.id.size);
				holder.image_size = (ImageView)rowView.findViewById(R.id.image_size);

				rowView.setTag(holder);

			} else {
			
				holder = (ViewHolder) rowView.getTag();

			}
			
			
			// The label is the member string plus a 1-based index, so position 0 gets the suffix
			// 1.
			holder.name.setText(context.getString(R.string.memberlistdetail)+(position+1));
			holder.email.setText(mAllaccount.get(position));
			
			// Registration is a plain string match against the easy-setup ids. Each registered row
			// runs two provider queries on every bind, first its group id and then that group's
			// Size, converted to MB and formatted like the admin row.
			if(mallEasySetupAccount.contains(mAllaccount.get(position))){
				   
				 holder.is_register.setText(R.string.registered);
				 holder.is_register.setTextColor(context.getResources().getColor(R.color.holo_blue));
				 holder.size.setVisibility(View.VISIBLE);
				 holder.image_size.setVisibility(View.VISIBLE);
				 
					String groupid =AccountManager.getInstance(context).getGroupIdBySamsungAccountId(mAllaccount.get(position));				
					double storage = AccountManager.getInstance(context).dBGetTotalSecuredFileInfo(groupid);
							storage=storage/1048576;
							
					if(round(storage, 2) <= 1024){
						holder.size.setText(round(storage, 2)+" MB");
					}
					else {
						double s = round(storage, 2)/1024;
						holder.size.setText(round(s, 2)+" GB");
					}
					
			}
			else {
				
				// Unregistered rows show the not-registered label in black and hide the size text
				// and icon while keeping their space.
				holder.is_register.setText(R.string.notregister);
				holder.is_register.setTextColor(Color.BLACK);
				holder.size.setVisibility(View.INVISIBLE);
				holder.image_size.setVisibility(View.INVISIBLE);
			}
				
			return rowView;
		}
		
		/**
		 * Caches a row's child views so a recycled row needs no findViewById calls.
		 */
		public class ViewHolder {
			TextView name, email,is_register,size;
			ImageView image_size;
			
		}
	
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The item ids 1 to 6 are the keys onOptionsItemSelected switches on; password reset has
		// id 4 even though it is added last.
		mAddMenuItem = menu.add(0, 1, 0, R.string.addAccount);
		mAddMenuItem.setIcon(R.drawable.ic_menu_add_holo_light);
		mAddMenuItem.setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		
		mDeleteMenuItem = menu.add(0, 2, 0, R.string.deleteAccount);
		mDeleteMenuItem.setIcon(R.drawable.ic_menu_close_clear_cancel_holo_light);
		mDeleteMenuItem.setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				
		mChangeMenuItem = menu.add(0, 3, 0, R.string.change_easy_setup_user);
		mChangeMenuItem.setIcon(R.drawable.ic_menu_manage_holo_light);
		mChangeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		mDeleteAdminMenuItem = menu.add(0, 5, 0, R.string.delete_admin);
		mDeleteAdminMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		mDeleteAdminMenuItem.setIcon(R.drawable.ic_menu_delete_holo_light);

		mCleanStorageMenuItem = menu.add(0, 6, 0, R.string.delete_storage);
		mCleanStorageMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		mCleanStorageMenuItem.setIcon(R.drawable.ic_menu_clear_all);

		mResetPasswordMenuItem = menu.add(0, 4, 0, R.string.password_reset);
		mResetPasswordMenuItem.setIcon(R.drawable.ic_menu_key_holo_light);
		mResetPasswordMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);	
		
		super.onCreateOptionsMenu(menu, inflater);

	} 
	  
	  

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every handled item sends the same intent action and names the request in the
		// key_request_for extra. The request code picks the onActivityResult branch: 1 for delete,
		// delete admin and delete storage, 3 for add, 4 for change and 5 for password reset.
		switch (item.getItemId()) {
		
			case 1:{
					Intent intent_addrequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");

					intent_addrequest.putExtra("key_request_for", "addrequest");

					startActivityForResult(intent_addrequest, 3);
				  	break;
			}
				
			case 2:{
					Intent intent_deleterequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
						
					intent_deleterequest.putExtra("key_request_for", "deleterequest");
						
					startActivityForResult(intent_deleterequest, 1);
						
			  	break;
			}
			
			case 3:{
				//Change easy setup User
				
				Intent intent_changerequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
				
				intent_changerequest.putExtra("key_request_for", "changerequest");
				
				startActivityForResult(intent_changerequest, 4);
				
				
				break;
		  }
		
  		case 4:{
			//Password Reset
			
			Intent intent_passwordresetrequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
			
			intent_passwordresetrequest.putExtra("key_request_for", "passwordresetrequest");
			
			startActivityForResult(intent_passwordresetrequest, 5);
			break;
		}
  		
  		case 5:{

			//Delete Admin 			
			
			Intent intent_deleteadminrequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
			
			intent_deleteadminrequest.putExtra("key_request_for", "deleteadminrequest");
			
			startActivityForResult(intent_deleteadminrequest, 1);
			break;
			
		}
  		case 6:{
			//Delete Security Storage
			
			Intent intent_deletestoragerequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
			
			intent_deletestoragerequest.putExtra("key_request_for", "deletestoragerequest");
			
			startActivityForResult(intent_deletestoragerequest, 1);
			
			break;
			
		}
		
		default:
			// Unknown ids go to the superclass; handled ids reach the final return true, which
			// marks the selection as consumed.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

  	
  	/**
  	 * Runs before the menu shows and again after each invalidateOptionsMenu, and relies on
  	 * onCreateOptionsMenu having created every item field. With an admin, add, delete, password
  	 * reset and clean storage are enabled. A non-empty easy-setup list then shows change and hides
  	 * delete admin; a null or empty easy-setup list, or a null member list, does the reverse.
  	 * Without an admin, all actions are disabled, and change stays visible but disabled.
  	 */
  	@Override
  	public void onPrepareOptionsMenu(Menu menu) {
  		
  		if (mAdimAccountid != null) {

  			mAddMenuItem.setEnabled(true);
  			
  			mDeleteMenuItem.setEnabled(true);
  			mResetPasswordMenuItem.setEnabled(true);

  			mCleanStorageMenuItem.setEnabled(true);
  			
  			
  			if (mAccountAL != null) {
  				if(mAccountAL.size() >= 0){
  					if(mEasysetupAccount != null){
  						if (mEasysetupAccount.size() > 0) {
  							
  							mDeleteAdminMenuItem.setVisible(false);
  							mDeleteAdminMenuItem.setEnabled(false);
  							
  							mChangeMenuItem.setVisible(true);
  							mChangeMenuItem.setEnabled(true);
  						}else{
  							mDeleteAdminMenuItem.setVisible(true);
  		  					mDeleteAdminMenuItem.setEnabled(true);
  							
  	  						mChangeMenuItem.setVisible(false);
  	  						mChangeMenuItem.setEnabled(false);
  						}
  					}else{
  						mDeleteAdminMenuItem.setVisible(true);
  						mDeleteAdminMenuItem.setEnabled(true);
  						
  						mChangeMenuItem.setVisible(false);
  						mChangeMenuItem.setEnabled(false);
  					}
  				}else{
  					mDeleteAdminMenuItem.setVisible(true);
  					mDeleteAdminMenuItem.setEnabled(true);
  					
  					mChangeMenuItem.setVisible(false);
  					mChangeMenuItem.setEnabled(false);
  				}
  			}else{
  				mDeleteAdminMenuItem.setVisible(true);
  				mDeleteAdminMenuItem.setEnabled(true);
  				
  				mChangeMenuItem.setVisible(false);
  				mChangeMenuItem.setEnabled(false);
  			}
  			
		} else {
			
			mAddMenuItem.setEnabled(false);

			mDeleteMenuItem.setEnabled(false);
			mResetPasswordMenuItem.setEnabled(false);

			mCleanStorageMenuItem.setEnabled(false);

			
			mDeleteAdminMenuItem.setVisible(false);
			mDeleteAdminMenuItem.setEnabled(false);
			
			mChangeMenuItem.setVisible(true);
			mChangeMenuItem.setEnabled(false);
		}	
  		
  		
  	}
	
	
	/**
	 * Nothing refreshes unless the result is RESULT_OK. Code 1 refreshes on any success, while
	 * codes 3, 4 and 5 also need is_add, is_change or is_passwordreset to be true. For example, an
	 * add result with RESULT_OK but no is_add extra leaves the view unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		Log.e("Settings", "requestCode"+requestCode);
		
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Log.e("Settings", "is_delete success");
			isDeletemode = false;
			getActivity().invalidateOptionsMenu();
		
			refreshView();
			
		}
		
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			Log.e("Settings", "is_delete success");
			isDeletemode = false;
			getActivity().invalidateOptionsMenu();
		
			refreshView();
			
		}
		
		
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("is_add", false)) {
				Log.e("Settings", "is_add success");
				
				refreshView();
				
			} 
		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("is_change", false)) {
				Log.e("Settings", "is_change_success");
							
				refreshView();
				
			} 
		}
		
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("is_passwordreset", false)) {
				Log.e("Settings", "is_recover_success");
							
				refreshView();
				
			} 
		}
		
	
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Reloads every field and redraws the existing root view instead of inflating a new one. Both
	 * branches invalidate the options menu so its state follows the reloaded admin and easy-setup
	 * ids.
	 */
	public void refreshView(){
		
		initialisedata();
		
	if (mAdimAccountid != null) {
		
					
			setTempData(rootView);			
		
			getActivity().invalidateOptionsMenu();
			
			View.OnClickListener emptyTextVeiwOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
						Intent intent_addrequest = new Intent("com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
						intent_addrequest.putExtra("key_request_for", "addrequest");
						startActivityForResult(intent_addrequest, 3);
					
				}
				
			};
			
			if (mAccountAL != null && mAccountAL.size() != 0) {
				
				view.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
	 
			} else {
				
				view.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				
				
				TextView messageString = (TextView) view.findViewById(R.id.messageString);
				messageString.setText(R.string.nomember);
				TextView hintString = (TextView) view.findViewById(R.id.hintString);
				hintString.setText(R.string.nomemberadd);
 
				view.setOnClickListener(emptyTextVeiwOnClickListener);
			}


			// A new adapter is set on every admin refresh, even when the list is hidden, so the
			// rows reflect the reloaded ids.
			MemberAdapter adpt = new MemberAdapter(getActivity().getApplicationContext(),mAccountAL,mEasysetupAccount, false);
			list.setAdapter(adpt);
			
			
			
		} else if (mAdimAccountid == null) {
		
			TextView adminrowheader =(TextView)rootView.findViewById(R.id.adminrowheader);
			adminrowheader.setText(R.string.admin);
			
			View index_adminrow_view = rootView.findViewById(R.id.indexadminrow);
			 index_adminrow_view.setVisibility(View.GONE);
			 
			 View index_userregister = index_adminrow_view.findViewById(R.id.userregister);
			index_userregister.setVisibility(View.GONE);


							
			TextView memberlistheader =(TextView)rootView.findViewById(R.id.memberlistheader);
			memberlistheader.setVisibility(View.GONE);
									
			list.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			
			view.setOnClickListener(null);
			
			TextView messageString = (TextView) view.findViewById(R.id.messageString);
			messageString.setText(R.string.noteadmin);
			TextView hintString = (TextView) view.findViewById(R.id.hintString);
			hintString.setText(R.string.noteasysetup);
			
			getActivity().invalidateOptionsMenu();
			isAdmin = false;
			}
	}
	
		/**
		 * Rounds to the nearest value at the given number of decimals, halves going upward, by
		 * scaling by a power of ten, rounding to a long and scaling back. A negative count returns
		 * 0. For example, round(1536.456, 2) scales to 153645.6, rounds to 153646 and returns
		 * 1536.46. Math.round clamps scaled values beyond the long range.
		 */
		public static double round(double value, int places) {
		    if (places < 0) return 0;

		    long factor = (long) Math.pow(10, places);
		    value = value * factor;
		    long tmp = Math.round(value);
		    return (double) tmp / factor;
		}
		
		
		
		/**
		 * Rebuilds the member list adapter from fresh queries when its broadcast arrives, using
		 * the static list field. It does nothing before any view has been inflated, and it leaves
		 * the admin row, the empty panel and the menu unchanged.
		 */
		public static class InsertReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				if (list != null) {
					list.setAdapter(new MemberAdapter(context, AccountManager.getInstance(context).getGuestSamsungAccountId(),AccountManager.getInstance(context).getEasySetupAccountId(), false));
				}
			}
		}
									
	
}
