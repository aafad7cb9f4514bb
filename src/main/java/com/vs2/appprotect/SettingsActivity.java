/*
 * Lets the user change the PIN after proving the current one. Save checks, in order, that the
 * current-password field equals the "Password" preference, that no field is empty, and that new
 * and confirm agree. Only then is the new PIN written to the database for this app's package and
 * to the "Password" preference; AppLockService is then started and the screen closes. Cancel just
 * closes.
 */
package com.vs2.appprotect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.PreferenceData;
import com.vs2.appprotect.utilities.Utility;

public class SettingsActivity extends ActionBarActivity{

	private Button mButtonSave,mButtonCancel;
	private EditText mEditTextCurrent,mEditTextNewPassWord,mEditTextConfirm;
	private ActionBar mActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setActionBar();
		// Opened before the buttons are wired, since Save calls updateAppPassword.
		DatabaseFunctions.openDB(SettingsActivity.this);
		initGloble();
		
	}
	
	public void setActionBar(){
		try {
			mActionBar = getSupportActionBar();
			mActionBar.setTitle(getString(R.string.action_settings));
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
		} catch (Exception e) {
		}
	}
	
	public void initGloble(){
		mButtonSave=(Button)findViewById(R.id.button_save);
		mButtonCancel=(Button)findViewById(R.id.button_cancel);
		mEditTextNewPassWord=(EditText)findViewById(R.id.edittext_new_password);
		mEditTextConfirm=(EditText)findViewById(R.id.edittext_confirm_password);
		mEditTextCurrent=(EditText)findViewById(R.id.edittext_current_password);
		setClickLisner();
	}

	public void setClickLisner(){
		mButtonSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					// The current-password check runs first, so with all fields blank and a stored
					// "1234" the user sees the mismatch toast, not "enter your password".
					if(checkCurrentPassword(SettingsActivity.this)){
						if(checkValidation()){
							if(Utility.isPasswordConfirm(SettingsActivity.this, mEditTextNewPassWord, mEditTextConfirm)){
								// The database row and the preference get the same trimmed value,
								// and the mailed-password task reads the preference.
								DatabaseFunctions.updateAppPassword(getPackageName(),
										mEditTextNewPassWord.getText().toString().trim());
									PreferenceData.setStringPrefs("Password",
											SettingsActivity.this, mEditTextNewPassWord.getText().toString().trim());
								// Started after both stores are updated, so the service runs again
								// with the new password in place.
								Intent myService = new Intent(SettingsActivity.this,
										AppLockService.class);
								startService(myService);
								finish();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * check current password if this is right then we allow you to change password.
	 * @return
	 */
	
	public boolean checkCurrentPassword(Context context){
		// Starts true; a mismatch or any exception sets false with the same toast. Only the
		// entered text is trimmed, not the stored value.
		boolean result=true;
		try{
			String mPassword=PreferenceData.getStringPrefs("Password", context);
			if(!mEditTextCurrent.getText().toString().trim().equals(mPassword)){
				Toast.makeText(SettingsActivity.this, getString(R.string.current_password_not_match),
						Toast.LENGTH_LONG).show();
				result=false;
			}
		}catch(Exception e){
			Toast.makeText(SettingsActivity.this, getString(R.string.current_password_not_match),
					Toast.LENGTH_LONG).show();
			result=false;
		}
		return result;
	}
	
	/**
	 * check Edittext field is empty or not
	 * @return
	 */
	public boolean checkValidation(){
		// Checks new, confirm and current in that order; only the first empty field gets a toast.
		boolean result=false;
		try{
			if (mEditTextNewPassWord.getText().toString().trim().length() == 0) {
				Toast.makeText(SettingsActivity.this, getString(R.string.enter_your_password),
						Toast.LENGTH_LONG).show();
			} else if (mEditTextConfirm.getText().toString().trim().length() == 0) {
				Toast.makeText(SettingsActivity.this,
						getString(R.string.enter_confirm_password),
						Toast.LENGTH_LONG).show();
			} else if (mEditTextCurrent.getText().toString().trim().length() == 0) {
				Toast.makeText(SettingsActivity.this,
						getString(R.string.enter_current_password),
						Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		}catch(Exception e){}
		return result;
	}
}
