/*
 * Builds a privacy policy dialog whose content is either a WebView showing a carrier HTML file for
 * the current language, or a text body assembled from string resources chosen by sales code. The
 * HTML path is taken only when the CscFeature_Common_UseChameleon flag is enabled and the file for
 * the language exists. Otherwise bFileExist becomes false and the text is composed from four
 * strings joined by blank lines. createView runs from onCreate before setupAlert and makes the
 * choice once per creation.
 */
package com.android.settings_ex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.sec.android.app.CscFeature;

import java.io.File;

/**
 * Activity showing the carrier privacy policy, either from a local HTML file or as text.
 */
public class PrivacyAlertProceedDialogActivity extends AlertActivity implements DialogInterface.OnClickListener {

	private WebView mView;
	private String CarrierLegalEnPath = "/carrier/data/app/Settings/privacy_en.html";
	private String CarrierLegalEsPath = "/carrier/data/app/Settings/privacy_es.html";
	private String CarrierLegalKoPath = "/carrier/data/app/Settings/privacy_ko.html";
	private String CarrierLegalViPath = "/carrier/data/app/Settings/privacy_vi.html";
	private String CarrierLegalZhPath = "/carrier/data/app/Settings/privacy_zh_cn.html";
	
	private String CarrierLegalEnURL = "file:///carrier/data/app/Settings/privacy_en.html";
	private String CarrierLegalEsURL = "file:///carrier/data/app/Settings/privacy_es.html";
	private String CarrierLegalKoURL = "file:///carrier/data/app/Settings/privacy_ko.html";
	private String CarrierLegalViURL = "file:///carrier/data/app/Settings/privacy_vi.html";
	private String CarrierLegalZhURL = "file:///carrier/data/app/Settings/privacy_zh_cn.html";

	/**
	 * Reset to true in onCreate. createView sets it to false when the feature flag is off or the
	 * language's file is missing, which selects the text body.
	 */
	Boolean bFileExist = true;
	
	/**
	 * When true, the English, Spanish and Korean files are read from the Download folder on
	 * external storage; the Vietnamese and Chinese paths are unchanged.
	 */
	Boolean bTest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertController.AlertParams p = mAlertParams;
		p.mTitle = getString(R.string.main_privacy_title);
		p.mView = createView();
		p.mPositiveButtonText = getString(android.R.string.ok);
		p.mPositiveButtonListener = this;
		bFileExist = true;
		setupAlert();
	}

	private View createView() {
		View contentView = getLayoutInflater().inflate(R.layout.privacy_alert_dialog, null);

		final TextView body = (TextView) contentView.findViewById(R.id.body);

		// Always created, but it becomes the dialog content only when an HTML file was found and
		// loaded.
		mView = new WebView(this);
		
		// Stays empty if both properties are unset or the read throws, and then the default
		// ("other") text is used below.
		String sales_code = "";
		try {
			/*
			 * ril.sales_code is read as a fallback when ro.csc.sales_code is empty.
			 */
			 sales_code = SystemProperties.get("ro.csc.sales_code");
			    if(TextUtils.isEmpty(sales_code)) {
			        sales_code = SystemProperties.get("ril.sales_code");
			    }
		} catch (Exception e) {
			Log.d("PrivacyAlertProceedDialogActivity",
					"Reading failed for sales code");
		}

		Log.d("PrivacyAlertProceedDialogActivity", "createView : ");
		
		
		// When this flag is off, no file lookup happens and the text body is used.
		if (CscFeature.getInstance().getEnableStatus("CscFeature_Common_UseChameleon"))
		{
			Log.d("PrivacyAlertProceedDialogActivity", "TAG_CSCFEATURE_COMMON_USECHAMELEON : true");
			
			// Only the language code is compared. Any Chinese locale matches "zh" and loads the
			// zh_cn file, and any language other than es, ko, vi or zh falls back to the English
			// file.
			String currentLang = getResources().getConfiguration().locale.getLanguage();      
			Log.d("PrivacyAlertProceedDialogActivity", "currentLang : " + currentLang);      
			
			if(bTest){
				
				CarrierLegalEnPath = "/mnt/sdcard/Download/privacy_en.html";
				CarrierLegalEsPath = "/mnt/sdcard/Download/privacy_es.html";
				CarrierLegalKoPath = "/mnt/sdcard/Download/privacy_ko.html";
				CarrierLegalViPath = "/carrier/data/app/Settings/privacy_vi.html";
				CarrierLegalZhPath = "/carrier/data/app/Settings/privacy_zh_cn.html";
				
				CarrierLegalEnURL = "file:///mnt/sdcard/Download/privacy_en.html";
				CarrierLegalEsURL = "file:///mnt/sdcard/Download/privacy_es.html";
				CarrierLegalKoURL = "file:///mnt/sdcard/Download/privacy_ko.html";
				CarrierLegalViURL = "file:///carrier/data/app/Settings/privacy_vi.html";
				CarrierLegalZhURL = "file:///carrier/data/app/Settings/privacy_zh_cn.html";
			}
			
			if(currentLang.equalsIgnoreCase("es")){
				File mfile = new File(CarrierLegalEsPath);
				Log.d("PrivacyAlertProceedDialogActivity", "File exists1 : "
						+ mfile.exists());
				
				// The file is checked before loading, so a missing file switches to the text body
				// rather than showing an empty WebView.
				if(mfile.exists()){
					mView.loadUrl(CarrierLegalEsURL);
				}else{
					bFileExist = false;
				}
				
			}else if(currentLang.equalsIgnoreCase("ko")){
				File mfile = new File(CarrierLegalKoPath);
				Log.secD("PrivacyAlertProceedDialogActivity", "File exists2 : "
						+ mfile.exists());
				
				if(mfile.exists()){
					mView.loadUrl(CarrierLegalKoURL);
				}else{
					bFileExist = false;
				}
				
			}else if(currentLang.equalsIgnoreCase("vi")){
				File mfile = new File(CarrierLegalViPath);
				Log.d("PrivacyAlertProceedDialogActivity", "File exists3 : "
						+ mfile.exists());
				
				if(mfile.exists()){
					mView.loadUrl(CarrierLegalViURL);
				}else{
					bFileExist = false;
				}
				
			}
			  else if(currentLang.equalsIgnoreCase("zh")){
					File mfile = new File(CarrierLegalZhPath);
					Log.d("PrivacyAlertProceedDialogActivity", "File exists4 : "+ mfile.exists());
					
					if(mfile.exists()){
						mView.loadUrl(CarrierLegalZhURL);
					}else{
						bFileExist = false;
					}
					
				}
			else{
				File mfile = new File(CarrierLegalEnPath);
				Log.d("PrivacyAlertProceedDialogActivity", "File exists5 : "
						+ mfile.exists());
				
				if(mfile.exists()){
					mView.loadUrl(CarrierLegalEnURL);
				}else{
					bFileExist = false;
				}
				
			}
		}else{
			bFileExist = false;
		}

		if (!bFileExist) {
			Log.d("PrivacyAlertProceedDialogActivity", "bFileExist : "
					+ bFileExist);
			// Comparing with the constant first also handles an empty sales code, which falls
			// through to the final else.
			if ("SPR".equals(sales_code)) {
				body.setText(this.getString(R.string.privacy_description_spp) + "\n\n" +
						this.getString(R.string.privacy_description_spr_1) + "\n\n" +
						this.getString(R.string.privacy_description_common) + "\n\n" +
						this.getString(R.string.privacy_agreement_spr));
				        
	        		} else if("BST".equals(sales_code)){
					body.setText(this.getString(R.string.privacy_description_spp_new) + "\n\n" +
							this.getString(R.string.privacy_description_spr_1_new) + "\n\n" +
								this.getString(R.string.privacy_description_common) + "\n\n" +
							this.getString(R.string.privacy_description_agreement_bst));
		            
			} else if ("VMU".equals(sales_code)) {
				 body.setText(this.getString(R.string.privacy_description_spp_vmu) + "\n\n" +
						 this.getString(R.string.privacy_description_spr_1_vmu_1) + "\n\n" +
							this.getString(R.string.privacy_description_common_vmu_1) + "\n\n" +
						 this.getString(R.string.privacy_description_spr_1_vmu_2));
			} 
			else {
				body.setText(this.getString(R.string.privacy_description_spp_other) + "\n\n" +
						this.getString(R.string.privacy_description_spr_1_other) + "\n\n" +
						this.getString(R.string.privacy_description_common) + "\n\n" +
						this.getString(R.string.privacy_agreement_other));
				         
			}
		}else{
			// Replaces the inflated layout with the WebView, so the body TextView is not shown on
			// this path.
			contentView = mView;
		}

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}	

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Only the positive button closes the activity; any other button value is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				
				finish();
				break;	
		}
	}
}
