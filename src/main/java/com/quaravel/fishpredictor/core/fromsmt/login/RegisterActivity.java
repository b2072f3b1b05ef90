/*
 * Collects a name, an email and a password for a new account, prefilling the name from the device
 * owner's profile and the email from the first Google account, and removing spaces from the email
 * and password as they are typed. On submit, onClick checks the fields in order, copies the values
 * into Variables through putSetData, shows the progress overlay, disables the button and starts
 * ATRegister. The registering flag is set there and cleared by registerError or processLoginError,
 * and it blocks the back key while it is true. finishRegister hands this activity to
 * ServerApiManager for the login step. processSimpleLogin saves the login parameters, clears the
 * logout flag and opens MainActivityHolder as a fresh task.
 */
package com.quaravel.fishpredictor.core.fromsmt.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.server_api.ServerApiManager;
import com.quaravel.fishpredictor.server_api.authorization.ATRegister;
import com.google.analytics.tracking.android.GoogleAnalytics;

/**
 * The activity is the text watcher for both the email and password fields and the click listener
 * for the register button, so onTextChanged and onClick each serve several views.
 */
public class RegisterActivity extends ActionBarActivity
        implements TextWatcher, View.OnClickListener{


    public final String ACTIVITY = "Register Activity";
    public final String UX = "UX - Register Activity";
    public final String REGISTERED = "Registered UX  - Register Activity";
    public final String UNREGISTERED = "Non-Registered UX -  Register Activity";
    GoogleAnalytics mGoogleAnalytics;

    private EditText mRegisterEmail;
    private RelativeLayout mProgressView;
    private EditText mPassword;
    private EditText mName;
    private Button mRegisterButton;

    private String currentName;
    private String currentEmail;
    private String currentPassword;

    /**
     * Becomes true when a valid form is submitted and stays true until registerError or
     * processLoginError resets it.
     */
    private boolean registering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getSupportActionBar().hide();

        // Setup views
        mRegisterEmail = (EditText) findViewById(R.id.register_email);
        mProgressView = (RelativeLayout) findViewById(R.id.progress_request);
        mPassword = (EditText) findViewById(R.id.register_password);
        mPassword.setTypeface(Typeface.DEFAULT);
        mName = (EditText) findViewById(R.id.register_name);
        mRegisterButton = (Button) findViewById(R.id.register_now);

        TextView mTermsAndPrivacy = (TextView) findViewById(R.id.terms_and_privacy);
        mTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        String value = "<html>By continuing you agree to the <a href=\"http://www.vendor.example/terms-of-use\">Terms of Use</a> and <a href=\"http://www.vendor.example/private-policy\">Privacy Policy</a></html>";
        // Html.fromHtml turns the two anchors into URL spans, and LinkMovementMethod makes taps on
        // them open the links.
        mTermsAndPrivacy.setText(Html.fromHtml(value));
        mTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Add listeners
        mRegisterEmail.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mRegisterButton.setOnClickListener(this);

        // If the name is available, get it.
        if (getName() != null) {
            mName.setText("" + getName());
            mRegisterEmail.requestFocus(); // Shift focus if we have the info

        }
        // Each prefilled field moves focus onward, and this block runs last, so when both a name
        // and an email are found, focus ends on the password.
        if (getEmail() != null) {
            mRegisterEmail.setText("" + getEmail());
            mPassword.requestFocus(); // Shift focus if we have the info

        }

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // GO from the password keyboard submits as if the button were tapped. Returning
                // true consumes that action, and any other action falls through to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClick(mRegisterButton);
                    return true;
                }
                return false;
            }
        });
    }

    @TargetApi(14)
    public String getName() {
        // Reads the device owner's own profile row rather than a regular contact. @TargetApi(14)
        // marks this Profile API as needing API level 14.
        String[] SELF_PROJECTION = new String[] {
                ContactsContract.Profile._ID,
                ContactsContract.Profile.DISPLAY_NAME_PRIMARY,
        };
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Profile.CONTENT_URI, SELF_PROJECTION, null, null, null);
        String name = null;
        if(cur != null && cur.moveToFirst()) {
            // Index 1 is DISPLAY_NAME_PRIMARY, the second column in SELF_PROJECTION. The result is
            // null when there is no cursor or no row.
            name = cur.getString(1);
        }
        if(cur != null) {
            // The cursor is closed whether or not a row was found.
            cur.close();
        }
        return name;
    }


    public String getEmail() {
        AccountManager manager = AccountManager.get(this);
        Account account = getAccount(manager);

        if (account == null) {
            return null;
        } else {
            // For this account type the account name is the email address, so it can prefill the
            // email field.
            return account.name;
        }
    }


    public Account getAccount(AccountManager manager) {
        // Only accounts of type com.google are used, and when there are several, the first one in
        // the array wins.
        Account[] array = manager.getAccountsByType("com.google");
        Account account;
        if (array.length > 0) {
            account = array[0];
        } else {
            account = null;
        }
        return account;
    }


    /*
        Check if all inputs are non-empty
     */
    public boolean inputsArentNull() {
        // True only when all three fields hold at least one character; spaces count as characters
        // here.
        return (mName.getText().length() > 0) &&
                (mRegisterEmail.getText().length() > 0) &&
                (mPassword.getText().length() > 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same callback serves both fields, so focus decides which field the text s came from.
        // For example, typing "a b" in the email field leaves "ab" with the cursor at the end.
        String result = s.toString().replaceAll(" ", "");
        if (mRegisterEmail.hasFocus() && !s.toString().equals(result)) {
            // setText fires this callback again, but the new text has no spaces, so the second
            // pass changes nothing and the recursion stops.
            mRegisterEmail.setText(result);
            mRegisterEmail.setSelection(result.length());
        }
        if (mPassword.hasFocus() && !s.toString().equals(result)) {
            mPassword.setText(result);
            mPassword.setSelection(result.length());
            // Only the password field shows a toast; spaces in the email are removed without a
            // message.
            Toast.makeText(getApplicationContext(), "Sorry, No Spaces", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    public void finishRegister() {
        ServerApiManager.loginToSmtServer(this);
    }

    public void processLoginError() {
        // Undoes the busy state that onClick set, so the user can edit and submit again.
        // registerError does the same steps.
        registering = false;

        mProgressView.setVisibility(View.INVISIBLE);
        mRegisterButton.setClickable(true);
    }

    public void processSimpleLogin() {
        CacheData.saveLoginParams(getApplicationContext());
        CacheData.setLogoutFlag(getApplicationContext(), false);

        // MainActivityHolder logs in from the saved login and gets the user's locations.
        Intent intent = new Intent(this, MainActivityHolder.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
        // pressing back in MainActivityHolder does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The checks stop at the first failure, which shows a toast and focuses the offending
        // field. For example, a name, an email and the password "abc" fail the length check
        // because 3 < 6.
        if (mName.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Missing Name", Toast.LENGTH_SHORT).show();
            mName.requestFocus();
        } else if (mRegisterEmail.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Missing Email Address", Toast.LENGTH_SHORT).show();
            mRegisterEmail.requestFocus();
        } else if (mPassword.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "Missing Password", Toast.LENGTH_SHORT).show();
            mPassword.requestFocus();
        } else if (mPassword.getText().length() != 0 && mPassword.getText().length() < 6) {
            Toast.makeText(getApplicationContext(), "That password is too short", Toast.LENGTH_LONG).show();
            mPassword.requestFocus();
        } else {

            currentName = mName.getText().toString();
            currentEmail = mRegisterEmail.getText().toString();
            currentPassword = mPassword.getText().toString();

            // The busy state is set before the request starts: registering blocks the back key,
            // and the button stops taking taps until an error path restores it.
            registering = true;
            mProgressView.setVisibility(View.VISIBLE);
            mRegisterButton.setClickable(false);

            // The form values are stored in Variables before ATRegister is created and executed.
            this.putSetData();

            ATRegister asyncTaskRegister = new ATRegister(this);
            asyncTaskRegister.execute("https://api.vendor.example/v1/user");

        }

    }


    public void registerError() {
        mProgressView.setVisibility(View.INVISIBLE);
        mRegisterButton.setClickable(true);
        registering = false;
    }

    @Override
    public void onBackPressed() {
        // While a registration is running, the back key is ignored.
        if (!registering) super.onBackPressed();
    }
    private void putSetData(){
        Variables.setgFirstName(currentName);
        // This screen does not ask for a last name, birth date or sex, so those are stored as
        // empty strings, and the confirm value repeats the password.
        Variables.setgLastName("");
        Variables.setgEmail(currentEmail);
        Variables.setgPassword(currentPassword);
        Variables.setgConfirmPassword(currentPassword);
        Variables.setgBirth("");
        Variables.setgSex("");
    }
}
