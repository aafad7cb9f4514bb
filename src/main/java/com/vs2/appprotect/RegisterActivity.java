/*
 * First-run setup: collects a PIN, its confirmation and a recovery email, then stores them and
 * puts this app itself under the lock. Save runs the checks in order: no field empty
 * (checkValidation), the two passwords agree (Utility.isPasswordConfirm), the email is well formed
 * (validEmail). Only if all pass does it write the preferences, lock and set the password for this
 * app's package in the database, start AppLockService and open MainActivity. Cancel closes the
 * screen and shows home.
 */
package com.vs2.appprotect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.objects.PreferenceData;
import com.vs2.appprotect.utilities.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends ActionBarActivity {
	private Button mButtonSave, mButtonCancel;
	private EditText mEditTextPassWord, mEditTextConfirm, mEditTextEmail;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		setActionBar();
		// Opened before any button is wired, since Save calls into DatabaseFunctions.
		DatabaseFunctions.openDB(RegisterActivity.this);
		initGloble();
	}

	public void setActionBar() {
		try {
			mActionBar = getSupportActionBar();
			mActionBar.setTitle(getString(R.string.registration));
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
		} catch (Exception e) {
		}
	}

	public void initGloble() {
		mButtonSave = (Button) findViewById(R.id.button_save);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);
		mEditTextPassWord = (EditText) findViewById(R.id.edittext_password);
		mEditTextConfirm = (EditText) findViewById(R.id.edittext_confirm_password);
		mEditTextEmail = (EditText) findViewById(R.id.edittext_email);

		setClickLisner();
	}

	public void setClickLisner() {
		mButtonSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Any exception in the save chain ends the click silently, with no toast.
				try {
					if (checkValidation()) {
						if (Utility.isPasswordConfirm(RegisterActivity.this,
								mEditTextPassWord, mEditTextConfirm)) {
							
							if(validEmail(mEditTextEmail.getText().toString().trim())){
								// Preferences are written first, then the password row for this
								// package is stored in the database.
								savePreferences(mEditTextPassWord.getText()
										.toString().trim(),0);
								DatabaseFunctions
										.setPassword(
												getString(R.string.app_name),
												getPackageName(),
												mEditTextPassWord.getText()
														.toString().trim(),0);
								// The service is also started inside savePreferences; a second
								// startService on a running service just delivers another start
								// command.
								Intent myService = new Intent(
										RegisterActivity.this,
										AppLockService.class);
								startService(myService);
								// Finishing first means back from MainActivity does not return to
								// this screen.
								finish();
								startActivity(new Intent(
										RegisterActivity.this,
										MainActivity.class));
							}else{
								Toast.makeText(RegisterActivity.this, getString(R.string.invalid_email),
										Toast.LENGTH_LONG).show();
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
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			}
		});
	}

	public void savePreferences(final String mPassword, int type) {
		// Sets "LastPackage" to this app and "LastTime" to 0 alongside the new password and email,
		// so the lock state starts from zero.
		PreferenceData.setStringPrefs(
				"LastPackage",
				RegisterActivity.this, "com.vs2.appprotect");
		PreferenceData.setStringPrefs("Password",
				RegisterActivity.this, mPassword);
		PreferenceData.setStringPrefs("SecurityEmail",
				RegisterActivity.this, mEditTextEmail.getText().toString());
		DatabaseFunctions.lockApp(getString(R.string.app_name), getPackageName());
		PreferenceData.setLongPref("LastTime", RegisterActivity.this,
				0L);
		Intent myService = new Intent(RegisterActivity.this,
				AppLockService.class);
		startService(myService);
	}

	/**
	 * check Edittext field is empty or not
	 * 
	 * @return
	 */
	public boolean checkValidation() {
		// The first empty field, after trimming, gets the only toast, so whitespace-only input
		// counts as empty.
		boolean result = false;
		try {
			if (mEditTextPassWord.getText().toString().trim().length() == 0) {
				Toast.makeText(RegisterActivity.this,
						getString(R.string.enter_your_password),
						Toast.LENGTH_LONG).show();
			} else if (mEditTextConfirm.getText().toString().trim().length() == 0) {
				Toast.makeText(RegisterActivity.this,
						getString(R.string.enter_confirm_password),
						Toast.LENGTH_LONG).show();
			} else if(mEditTextEmail.getText().toString().trim().length() == 0){
				Toast.makeText(RegisterActivity.this,
						getString(R.string.enter_security_email),
						Toast.LENGTH_LONG).show();
			}else{
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 *  verify the email
	 */
	
	public boolean validEmail(String email){ 
		 boolean isValid = false;
		  
		 try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
			}else{
				String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)(\\.[A-Za-z]{2,})$";
				 Pattern pattern = Pattern.compile(EMAIL_PATTERN);
				 Matcher matcher = pattern.matcher(email);
				 isValid = matcher.matches();
			}
		} catch (Exception e) {
			
		}
		 return isValid;
	}
}
