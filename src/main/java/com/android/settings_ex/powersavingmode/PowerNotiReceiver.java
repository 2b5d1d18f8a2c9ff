/*
 * Applies or undoes power-saving effects when boot and power-saving broadcasts arrive. onReceive
 * reads the psm_switch, psm_auto_turn_on and isLowLevel settings fresh on every broadcast, then
 * picks doPowerSaveAction or restorePowerSaveAction. Each of those has a CPU step and a display
 * step. The CPU step keeps one DVFSHelper in a static field, so the limit built on first use is
 * shared across broadcasts and receiver instances, and later acquire and release calls act on that
 * same object. The display step switches the reduced-FPS hardware flag and the system power-save
 * mode together.
 */
package com.android.settings_ex.powersavingmode;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.DVFSHelper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.hardware.SecHardwareInterface;

public class PowerNotiReceiver extends BroadcastReceiver{

	/**
	 * Copied from the isLowLevel setting on each broadcast; when auto-enable applies, 1 selects
	 * applying power saving and any other value selects restoring it.
	 */
	private int isLowLevel;
	 /**
	  * Loaded from psm_auto_turn_on in onReceive before any isAutoEnable call, which reads it.
	  */
	 private int autoEnableState;
	 private static int[] mSupportedArmFrequency = null;
	 /**
	  * Static so the limit object built in doCpuPowersaving outlives a single broadcast;
	  * restoreCpuPowersaving can only release a helper that an earlier call created.
	  */
	 private static DVFSHelper mArmFreqLimitHelper = null;
	 private ContentResolver mContentResolver;
	 private Context mContext;
	 @Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    Log.secD("PowerNotiReceiver","action=" +action);
	    mContext=context; 
	    // Tablets and light-theme builds wrap the context in the light device-default theme, so
	    // the toast built later from mContext uses that theme.
	    if (Utils.isTablet(null) || Utils.isLightTheme(null)) {
            mContext=new ContextThemeWrapper(mContext,android.R.style.Theme_DeviceDefault_Light); 
        }
	    mContentResolver = mContext.getContentResolver();
        // Only 1 counts as on; the default 0 is used when the setting was never written.
        int powersavingState = Settings.System.getInt(mContext.getContentResolver(), "psm_switch", 0);
        Log.secD("PowerNotiReceiver","powersavingState=" +powersavingState);
        autoEnableState =Settings.System.getInt(mContext.getContentResolver(),"psm_auto_turn_on",0);
        isLowLevel = Settings.System.getInt(mContext.getContentResolver(), "isLowLevel", 0);
        Log.secD("PowerNotiReceiver", "autoEnableState=" +autoEnableState);
        Log.secI("PowerNotiReceiver","isLowLevel : "+ isLowLevel);
        
        // At boot, the stored on state is reapplied only when auto-enable does not apply; with
        // auto-enable the boot broadcast does nothing.
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)&&!isAutoEnable()){
        	
        	if(powersavingState==1) 	
        		doPowerSaveAction();	
        	
        }else if( action.equals("android.settings.POWERSAVING_CHANGED")){
        	
        	// Switch on: a "changed" extra of "true", or no extra at all, reapplies the state, and
        	// any other value only logs. Without auto-enable, power saving is applied; with it,
        	// isLowLevel 1 applies and any other value restores.
        	if(powersavingState== 1)	
        
    		{
    			String strMsg = intent.getStringExtra("changed");
    			if(strMsg != null)
    			{
    				if(strMsg.equals("true"))
    				{
    					Log.secD("PowerNotiReceiver", "onReceive POWERSAVING_CHANGED=" +strMsg);
    					if(!isAutoEnable()){
    						doPowerSaveAction();
    					}else if(isLowLevel ==1 ){
    						doPowerSaveAction();
    						
    					}else{
    						restorePowerSaveAction();
    					}
    				}
    				else 
    				{
    					Log.secD("PowerNotiReceiver", "onReceive POWERSAVING_CHANGED=" +strMsg);
    					
    				}
    				
    			}else{
    				if(!isAutoEnable()){
						doPowerSaveAction();
					}else if(isLowLevel ==1 ){
						doPowerSaveAction();
						
					}else{
						restorePowerSaveAction();
					}
    			}
    		}
    		else 
    		{
    			// Switch off: effects are undone, except when auto-enable applies and isLowLevel
    			// is not 1, where nothing happens; a "changed" value other than "true" only logs.
    			String strMsg = intent.getStringExtra("changed");
    			if(strMsg != null)
    			{
    				if(strMsg.equals("true"))
    				{
    					Log.secD("PowerNotiReceiver", "onReceive POWERSAVING_CHANGED=" +strMsg);
    					if(!isAutoEnable()){
    						restorePowerSaveAction();
    					}else if(isLowLevel == 1){
    						restorePowerSaveAction();
    					}
    				}
    				else
    				{
    					Log.secD("PowerNotiReceiver", "onReceive POWERSAVING_CHANGED=" +strMsg);
    				}
    			
    			}else{
    				if(!isAutoEnable()){
						restorePowerSaveAction();
					}else if(isLowLevel == 1){
						restorePowerSaveAction();
					}
    			}
    		}
        	
        }else if(action.equals("android.settings.POWERSAVING_AUTO_ENABLE")){
        	 
        	// Acts only when auto-enable applies and the switch is on; isLowLevel 1 applies power
        	// saving and any other value restores it.
        	if(isAutoEnable()){
        		if(powersavingState == 1){
        			if(isLowLevel == 1){
        				doPowerSaveAction();
        				
        			}else{
        				restorePowerSaveAction();
        			}
        			
        		}
        			
        		
        	}
        	
        }
        
	}
	
	/**
	 * True only when the sales code equals the literal below and autoEnableState is 1, so
	 * onReceive must load autoEnableState first.
	 */
	private boolean isAutoEnable(){ 
		boolean ret = false;
		
		if("ATT".equals(Utils.readSalesCode()) && autoEnableState == 1){
			ret = true;
		}
		Log.e("PowerNotiReceiver", "isAutoEnable : "+ret);
		return ret;
	}
	
	/**
	 * The toast always shows, but each step may restore instead of apply when its own option
	 * setting is off.
	 */
	private void doPowerSaveAction()
	{
		Toast.makeText(mContext, R.string.power_saving_enable_toast, Toast.LENGTH_LONG).show();

		doCpuPowersaving();

		doDisplayPowersaving();

	}
	
	private void restorePowerSaveAction(){
		restoreCpuPowersaving();
		restoreDisplayPowersaving();
	}

	/**
	 * The helper is built once and gets a CPU cap near 70% of the top frequency; for example, a
	 * 2000000 maximum asks for about 1400000, and a non-positive answer adds no cap. If the
	 * supported list is null the method returns before acquiring, but the helper field is already
	 * set, so later calls skip setup.
	 */
	private void doCpuPowersaving()
	{
		if(mArmFreqLimitHelper == null)
		{
			mArmFreqLimitHelper = new DVFSHelper(mContext, "POWER_SAVING_MODE",	0xD, 0L);

			mSupportedArmFrequency = mArmFreqLimitHelper.getSupportedCPUFrequency();

			if (mSupportedArmFrequency == null) 
			{
				Log.secD("PowerNotiReceiver", "error : mSupportedArmFrequency == null");
				return;
			} 

			int max_cpu_clock = mArmFreqLimitHelper.getApproximateCPUFrequencyByPercentOfMaximum(0.7);			

			Log.secD("PowerNotiReceiver", "max_cpu_clock = " + max_cpu_clock);

			if (max_cpu_clock > 0) 
			{
				mArmFreqLimitHelper.addExtraOption("CPU", max_cpu_clock);
			}
		}

		// The cap is held only while psm_cpu_clock is 1; otherwise any hold from an earlier call
		// is released.
		if(Settings.System.getInt(mContentResolver, "psm_cpu_clock", 0) == 1)
		{
			mArmFreqLimitHelper.acquire();			
		}
		else
		{
			Log.secD("PowerNotiReceiver", "[PSM_CPU] , do not change CPU clock because PSM_CPU is unchecked");
			restoreCpuPowersaving();
		}

	}

	private void restoreCpuPowersaving()
	{
		Log.secD("PowerNotiReceiver", "restoreCpuPowersaving");

		// Null until doCpuPowersaving has run in this process, so a restore before any apply does
		// nothing for the CPU.
		if(mArmFreqLimitHelper != null)
		{
			mArmFreqLimitHelper.release();
		}
	}

	private void doDisplayPowersaving()
	{
		// Needs psm_display set to 1; when it is off, both display flags are reset even if nothing
		// had set them.
		if(Settings.System.getInt(mContentResolver, "psm_display", 0) == 1) 
		{
			PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			Log.secD("PowerNotiReceiver", "doAction : doDisplayPowersaving");
			SecHardwareInterface.setPowerSaveFPS(true); 
			android.os.PowerManagerVendor.setSystemPowerSaveMode(mPowerManager, true);
		}
		else
		{
			Log.secD("PowerNotiReceiver", "[PSM_DISPLAY] , do not change UI rendering and brightness because PSM_DISPLAY is unchecked");
			restoreDisplayPowersaving();
		}
	}
	/**
	 * Clears both display flags unconditionally, whatever their current state.
	 */
	private void restoreDisplayPowersaving()
	{
		PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		Log.secD("PowerNotiReceiver", "restoreDisplayPowersaving");

		SecHardwareInterface.setPowerSaveFPS(false);
		android.os.PowerManagerVendor.setSystemPowerSaveMode(mPowerManager, false);
	}    
}
