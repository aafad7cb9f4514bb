/*
 * Gates access to a protected package behind a numeric PIN typed on an on-screen keypad. The
 * launching intent names the package. Keypad presses go through buttonClick, which appends digits
 * to or removes them from mPassword and rewrites the text field. The field's watcher checks every
 * change with DatabaseFunctions.isValidPassword. On a match, the package name and the current time
 * in seconds are saved as "LastPackage" and "LastTime", and the screen closes. Back sends the user
 * home instead, onDestroy restarts AppLockService either way, and a forgotten-password button
 * mails the stored password on a background task when online.
 */
package com.vs2.appprotect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vs2.appprotect.applockbroadcasts.AppLockService;
import com.vs2.appprotect.database.DatabaseFunctions;
import com.vs2.appprotect.mailclient.MailClientSetup;
import com.vs2.appprotect.objects.PreferenceData;
import com.vs2.appprotect.utilities.Utility;

import java.util.concurrent.TimeUnit;

public class PasswordActivity extends Activity {
	private Button mButtonForgetPassword,mButtonOne, mButtonTwo, mButtonThree,
			mButtonFour, mButtonFive, mButtonSix, mButtonSevan, mButtonEight,
			mButtonNine, mButtonZero, mButtonV, mButtonX;
	private EditText edittextPassword;
	/**
	 * Digits entered so far; the text field is always rewritten from this string, so it, not the
	 * field, holds the keypad input.
	 */
	private String mPassword = "";
	private String packageName;
	/**
	 * Set in onCreate so other classes can reach the live screen through getInstance; nothing in
	 * this class clears it.
	 */
	public static PasswordActivity passwordActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);
		passwordActivity = this;
		getIntentValue();
		// A failure to open the database is ignored so the screen still builds; initGlobal runs
		// afterwards, so the watcher's password checks only start after the open attempt.
		try {
			DatabaseFunctions.openDB(PasswordActivity.this);
		} catch (Exception e) {

		}
		initGlobal();
	}

	public static PasswordActivity getInstance() {
		return passwordActivity;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When the window loses focus, the system is asked to close its dialogs, such as the
		// notification shade, so the lock screen stays in front.
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

	@Override
	protected void onDestroy() {
		// Runs whether the screen closed on a correct PIN or on back, so AppLockService is started
		// again in both cases.
		Intent myService = new Intent(PasswordActivity.this,
				AppLockService.class);
		startService(myService);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and then shows the home screen, so the user lands on home
		// rather than on the protected app underneath; other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			launchHomeScreen();
			return true;
		}
		return false;
	}

	/**
	 * Reads the protected package name from the launching intent.
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		// Without this extra, packageName stays null, and that null is what a successful unlock
		// passes as "LastPackage".
		if (intent.hasExtra("protectedpackagename")) {
			packageName = intent.getStringExtra("protectedpackagename");
			// While another package is being protected, any open MainActivity is finished; when
			// the package is this app's own, MainActivity is left alone.
			if (!packageName.equals("com.vs2.appprotect")) {
				MainActivity mActivity = MainActivity.getInstance();
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		}
	}

	/**
	 *  Initialize the global variables
	 */
	private void initGlobal() {
		mButtonForgetPassword=(Button)findViewById(R.id.button_forgetpassword);
		edittextPassword = (EditText) findViewById(R.id.edittext_password);
		mButtonOne = (Button) findViewById(R.id.button_one);
		mButtonTwo = (Button) findViewById(R.id.button_two);
		mButtonThree = (Button) findViewById(R.id.button_three);
		mButtonFour = (Button) findViewById(R.id.button_four);
		mButtonFive = (Button) findViewById(R.id.button_five);
		mButtonSix = (Button) findViewById(R.id.button_six);
		mButtonSevan = (Button) findViewById(R.id.button_sevan);
		mButtonEight = (Button) findViewById(R.id.button_eight);
		mButtonNine = (Button) findViewById(R.id.button_nine);
		mButtonZero = (Button) findViewById(R.id.button_zero);
		mButtonV = (Button) findViewById(R.id.button_v);
		mButtonX = (Button) findViewById(R.id.button_x);
		mPassword = "";
		edittextPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including those made by setEditText and the delete keys,
				// so the PIN is accepted the moment the digits match, with no confirm press.
				boolean isValid = DatabaseFunctions.isValidPassword(s);
				if (isValid) {
					long tsLong = System.currentTimeMillis();
					// Stored in whole seconds, e.g. 1700000000123 ms becomes 1700000000 s;
					// RegisterActivity writes 0 under the same key.
					long ts = TimeUnit.MILLISECONDS.toSeconds(tsLong);
					PreferenceData.setStringPrefs("LastPackage", PasswordActivity.this,packageName);
					PreferenceData.setLongPref("LastTime", PasswordActivity.this, ts);
					finish();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		/*
		 *  If any user forgets the password then we send the password by e-mail.
		 */
		mButtonForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// When offline, only a toast is shown and no task is started.
				if(Utility.isOnline(PasswordActivity.this)){
					new sentMail().execute();
				}else{
					Toast.makeText(PasswordActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void setEditText(String number) {

		// Appends the digit, rewrites the field and moves the cursor to the end, e.g. "12" plus
		// "3" shows "123"; setText fires the watcher, which checks the new value.
		mPassword = mPassword + number;
		edittextPassword.setText(mPassword);
		edittextPassword.setSelection(edittextPassword.getText().length());
	}

	/**
	 * Dispatches keypad presses by view id; ids not listed here are ignored.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {

		case R.id.button_one:
			setEditText("1");
			break;

		case R.id.button_two:
			setEditText("2");
			break;

		case R.id.button_three:
			setEditText("3");
			break;

		case R.id.button_four:
			setEditText("4");
			break;

		case R.id.button_five:
			setEditText("5");
			break;

		case R.id.button_six:
			setEditText("6");
			break;

		case R.id.button_sevan:
			setEditText("7");
			break;

		case R.id.button_eight:
			setEditText("8");
			break;

		case R.id.button_nine:
			setEditText("9");
			break;

		// button_v and button_x both delete the last digit; the empty check keeps removeLastChar
		// from getting "", where substring(0, -1) would throw.
		case R.id.button_v:
			if (!mPassword.equals("")) {
				mPassword = removeLastChar(mPassword);
				edittextPassword.setText(mPassword);
				edittextPassword.setSelection(edittextPassword.getText()
						.length());
			}

			break;

		case R.id.button_zero:
			setEditText("0");
			break;

		case R.id.button_x:
			if (!mPassword.equals("")) {
				mPassword = removeLastChar(mPassword);
				edittextPassword.setText(mPassword);
				edittextPassword.setSelection(edittextPassword.getText()
						.length());
			}
			break;

		}
	}

	/**
	 * remove last character of mPassword String
	 * @param mPassword
	 * @return
	 */
	private static String removeLastChar(final String mPassword) {
		// Requires a non-empty string, e.g. "123" gives "12".
		return mPassword.substring(0, mPassword.length() - 1);
	}

	/**
	 * launchHomeScreen
	 */
	private void launchHomeScreen() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK lets the home screen start from here in its own task.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
	
	/**
	 *  Sent Password to Mail Address
	 */
	public class sentMail extends
			AsyncTask<Void, Void, Boolean> {

		/**
		 * Created and shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(PasswordActivity.this);
			pd.setMessage(getString(R.string.please_wait) + "...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				
				// Reads the email and password saved under "SecurityEmail" and "Password" by
				// RegisterActivity; SettingsActivity later rewrites "Password".
				String mEmailId = PreferenceData.getStringPrefs("SecurityEmail", PasswordActivity.this);
				String mPassword = PreferenceData.getStringPrefs("Password", PasswordActivity.this);
				MailClientSetup gmailMail = new MailClientSetup();
				Boolean result = gmailMail.sendMail(
						mEmailId, getString(R.string.app_name),mPassword);
				return result;
			} catch (Exception e) {

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Exceptions here, such as from dismissing a dialog whose window is gone, are ignored.
			try {
				pd.dismiss();
				if (result) {
					Toast.makeText(PasswordActivity.this, getString(R.string.mail_sent),
							Toast.LENGTH_LONG).show();
					
				}else{
					Toast.makeText(PasswordActivity.this, getString(R.string.unable_send_email),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Shows a message in a dialog with an OK button.
	 * @param message
	 */
	void alert(String message) {
		// The OK button only closes the dialog; failures while building or showing it are ignored.
		try {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(message);
			bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			bld.create().show();
		} catch (Exception e) {
		}
	}
}
