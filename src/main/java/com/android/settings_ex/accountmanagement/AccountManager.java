/*
 * Reads account, permission and secured-storage rows from content providers through the context's
 * ContentResolver, and turns them into strings, lists and numbers for the settings screen.
 * getInstance creates one shared instance from the first context passed in and reuses it
 * afterwards. Each query method gets the resolver, runs one query, reads the rows it needs and
 * closes the cursor. When the resolver, cursor or rows are missing, it returns null, an empty list
 * or zero instead. Callers chain the methods: the admin id feeds getGroupIdBySamsungAccountId, and
 * the group id it returns feeds dBGetTotalSecuredFileInfo.
 */
package com.android.settings_ex.accountmanagement;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class AccountManager {
    
     /**
      * Holds the one shared instance; only getInstance assigns it, on its first call.
      */
     private static AccountManager mAccountManager = null;
     private Context mContext = null;
          
     /**
      * Static flag that makes getInstance build the instance once; it is set in the constructor
      * and never cleared, so it stays true for the rest of the process.
      */
     private static boolean isInitialised = false; 

      //Authority
      private final String AUTHORITY                     = "com.sec.android.spc.easysetup.account.AccountContentProvider";
      private final String SPC_PERMISSION_TABLE          = "permission";
      private final String SPC_ACCOUNT_TABLE             = "account";
      
      /**
       * Both URIs use the same authority and differ only in the table path segment. The account
       * URI is queried for the USER_DIVISION, SAMSUNG_ID and UserId columns; the permission URI is
       * read without a projection.
       */
      private final Uri ACCOUNT_CONTENT_URI              = Uri.parse( "content://" + AUTHORITY + "/" + SPC_ACCOUNT_TABLE );                       
      private final Uri PERMISSION_CONTENT_URI           = Uri.parse( "content://" + AUTHORITY + "/" + SPC_PERMISSION_TABLE );
      private final String SAMSUNG_ID                    = "SamsungId";
      private final String GROUP_ID                      = "UserId";
      private final String USER_ADMIN                    = "admin";
      private final String USER_GUEST                    = "guest";
      private final String NICK_NAME                     = "NickName";
      private final String USER_DIVISION                 = "UserDivision";
      
      /**
       * A separate provider, read only by dBGetTotalSecuredFileInfo for its GroupId and Size
       * columns.
       */
      private final Uri SECURE_CONTENT_URI = Uri.parse("content://com.sec.android.spc.database/SecuredFolder");
    
      
      private String TAG = "AccountManager";
      
    /**
     * Private, so instances come only from getInstance; it also raises isInitialised, which stops
     * getInstance from building a second one.
     */
    private AccountManager(Context context){
        mContext = context;
        
        isInitialised = true;
        
    }
    
    /**
     * The context argument is used only on the first call. Later calls get the instance built with
     * that first context, whatever they pass.
     */
    public static AccountManager getInstance(Context context){
        
        if(!isInitialised){
            mAccountManager = new AccountManager(context);
        }
        
        return mAccountManager;
        
    }
    
    /**
     * Returns the SAMSUNG_ID of the first account row whose USER_DIVISION matches admin. Returns
     * null when the resolver or cursor is null or no row matches.
     */
    public String getAdminSamsungId() {
           Log.d(TAG, "getAdminSamsungId is called");

        ContentResolver mContentResolver = mContext.getContentResolver();
        
        if(mContentResolver == null) {
            Log.e(TAG, "Fail to get Admin GroupId > Content Provider is null");
            return null;
        }
   
        String[] projection = new String[] {USER_DIVISION,SAMSUNG_ID};    
        // The division value is written into the selection text, not bound as an argument; it has
        // no wildcard characters, so the LIKE must match the whole value.
        String selection = USER_DIVISION+" LIKE '"+USER_ADMIN+"'";
        String samsungAccountId = null;
        
        Cursor cursor = mContentResolver.query(ACCOUNT_CONTENT_URI, projection, selection, null, null);

        // Every branch that holds a cursor closes it before reaching the shared return, so
        // samsungAccountId stays null on each failure path.
        if(cursor==null){
            
            Log.e(TAG, "getAdminSamsungId > cursor is null");
            
        }else if( cursor.getCount()<=0){
            
            Log.e(TAG, "getAdminSamsungId > cursor  count is zero");
            cursor.close();
            
        }else{
                          
            if(cursor.moveToFirst()) {
                // Only the first matching row is read, and any further admin rows are ignored.
                // getColumnIndex finds SAMSUNG_ID because it is in the projection.
                samsungAccountId = cursor.getString(cursor.getColumnIndex(SAMSUNG_ID));           
                Log.i(TAG, "getAdminSamsungId > samsungAccountId : "+samsungAccountId);
                cursor.close();
            }else
                cursor.close();
            
        }
     
                       
        return samsungAccountId;
        
    }
    
    
    /**
     * Reads every row of the permission table, with no projection or filter, and collects each
     * row's SAMSUNG_ID in cursor order. It returns null only when the resolver is null; a null
     * cursor or an empty table gives an empty list.
     */
    public ArrayList<String> getGuestSamsungAccountId() {

        ArrayList<String> guestSamsungAccountList = null;
        
        ContentResolver mContentResolver = mContext.getContentResolver();
        if(mContentResolver == null) {
            Log.e(TAG, "getGuestSamsungAccountId > Content Provider is null");
        } else {
            guestSamsungAccountList = new ArrayList<String>();
            Cursor cursor = mContentResolver.query(PERMISSION_CONTENT_URI, null, null, null, null);
            if(cursor ==null){
                Log.e(TAG, "getGuestSamsungAccountId > cursor is null");
            }
            else if( cursor.getCount()<=0){    
                Log.e(TAG, "getGuestSamsungAccountId > cursor count is zero");
                cursor.close();            
            }else{
                // The result of moveToFirst is not checked because the count was just found to be
                // positive. The do-while then visits each row once, so three rows give three
                // entries.
                cursor.moveToFirst();
                do {
                    String samsungAccountId = cursor.getString(cursor.getColumnIndex(SAMSUNG_ID));
                    guestSamsungAccountList.add(samsungAccountId);
                } while(cursor.moveToNext());
                cursor.close();
            }
        }
        
        return guestSamsungAccountList;
        
    }
    
 
    
    /**
     * Returns the UserId of the first account row whose SAMSUNG_ID matches the given id. Returns
     * null on a null resolver, a null cursor or no match.
     */
    public String getGroupIdBySamsungAccountId(String samsungAccountId) {
        ContentResolver mContentResolver = mContext.getContentResolver();
        if(mContentResolver == null) {
            Log.e(TAG, "Fail to get GroupId > Content Provider is null");
            return null;
        }

        String[] projection = new String[] {GROUP_ID};
        String selection = SAMSUNG_ID +" LIKE ?";
        // The id is bound through the placeholder. String.valueOf turns a null id into the
        // four-letter text null, so a null admin id still runs a query instead of throwing.
        String[] selectionArgs = new String[] {String.valueOf(samsungAccountId)};
        Cursor cursor = mContentResolver.query(ACCOUNT_CONTENT_URI, projection, selection, selectionArgs, null);
        
        String groupId = null;
        
        if(cursor==null){
            
            Log.e(TAG, "Fail to get GroupId > cursor is null");
           
            
        }else if( cursor.getCount()<=0){
            
            Log.e(TAG, "Fail to get GroupId > cursor  count is zero");        
            cursor.close();
            
        }else{     
            
            if(cursor.moveToFirst()) {
                groupId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                Log.i(TAG, "getGroupIdBySamsungAccountId > groupId : "+groupId);
                cursor.close();
            }else        
                cursor.close();
            
        }
        
        return groupId;
    }
    

    /**
     * Same query shape as getAdminSamsungId but for the division guest, and it collects the
     * SAMSUNG_ID of every matching row. It returns null only when the resolver is null; otherwise
     * the list is empty on a null cursor or no match.
     */
    public ArrayList<String> getEasySetupAccountId() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        if(mContentResolver == null) {
                Log.e(TAG, "Fail to get Admin GroupId > Content Provider is null");
                return null;
        }
    
        String[] projection = new String[] {USER_DIVISION,SAMSUNG_ID};
        
        String selection = USER_DIVISION+" LIKE '"+USER_GUEST+"'";
        Cursor cursor = mContentResolver.query(ACCOUNT_CONTENT_URI, projection, selection, null, null);
        ArrayList<String> guestSamsungAccountList = new ArrayList<String>();
        
        if(cursor==null){
            
             Log.e(TAG, "getAdminGroupId > cursor is null");
             
        }else if( cursor.getCount()<=0){
            
             Log.e(TAG, "getAdminGroupId > cursor count is zero");         
             cursor.close();
     
        }else{       
        
            // The count check above guarantees at least one row, so the loop runs once per row
            // starting at the first.
            cursor.moveToFirst();
            do {
                String samsungAccountId = cursor.getString(cursor.getColumnIndex(SAMSUNG_ID));
                guestSamsungAccountList.add(samsungAccountId);
            } while(cursor.moveToNext());
            
            cursor.close();
            
        }
        
        return guestSamsungAccountList;
    }
    
    
    /**
     * Returns, as a double, the Size column of the first SECURE_CONTENT_URI row whose GroupId
     * matches; later rows are not added. It returns 0 for a null resolver or groupId, a null
     * cursor, no rows, or any exception, which is printed and not rethrown.
     */
    public double dBGetTotalSecuredFileInfo(String groupId) {
        double totalSize = 0;
        ContentResolver mContentResolver = mContext.getContentResolver();
        if(mContentResolver == null || groupId == null) {
            return totalSize;
        }
        Cursor cursor = null;
        try {
            // GroupId is bound as an argument, so the group text is never spliced into the
            // selection.
            String selection = "GroupId" +" LIKE ?";
            String[] selectionArgs = new String[]{groupId};
            String[] projection = new String[]{"Size"};
             cursor = mContentResolver.query(SECURE_CONTENT_URI, projection, selection, selectionArgs, null);
             if(cursor ==null){
                 return totalSize;
             }
             if(cursor.moveToFirst()){
             totalSize = cursor.getDouble(cursor.getColumnIndexOrThrow("Size"));
             }
             
        } catch(Exception e){
            e.printStackTrace();
           
            // Closing and nulling here leaves nothing for the finally block to close; on the
            // normal path the finally block does the close instead.
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
                cursor = null;
            } 
        } finally {
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        
        return totalSize;
    }
    
    
}
