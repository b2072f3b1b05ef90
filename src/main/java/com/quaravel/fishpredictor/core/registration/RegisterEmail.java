/*
 * Registration screen that collects name, email, password, birth year and sex, copies them into
 * the static Variables store, checks them there and, when they pass, starts ATRegister against the
 * user endpoint. It can also start a Facebook login. When setExtraObject has supplied a UserData,
 * the form is filled from it each time the view is created. The EditTexts and extraObject are
 * static, so findUI must run before fillFieldsWithFacebookData, and values set through one
 * instance are seen by all. Screen views are reported to Google Analytics on each resume.
 */
package com.quaravel.fishpredictor.core.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.login.facebookintegration.FacebookSessionManager;
import com.quaravel.fishpredictor.core.login.facebookintegration.FragmentId;
import com.quaravel.fishpredictor.core.login.facebookintegration.LoginWithFacebook;
import com.quaravel.fishpredictor.core.login.facebookintegration.UserData;
import com.quaravel.fishpredictor.server_api.authorization.ATRegister;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class RegisterEmail extends Fragment {
	
	private Tracker tracker;
	
	private Button btnFacebook;
	TextView tvLogIn;
	Button btRegister;
	
	/**
	 * Static so that the static fillFieldsWithFacebookData can reach them; each onCreateView
	 * overwrites them with the newest view's widgets.
	 */
	static EditText etFirstName;
	static EditText etLastName;
	static EditText etEmail;
	static EditText etPassword;
	static EditText etConfirmPassword;
	static EditText etBirth;
	
	static RadioButton rbSexFemale;
	

//        ***********    Listeners       ****************
	
	
	private static Object extraObject=null;
	
	/**
	 * Starts a Facebook login through a LoginButton that is never added to the layout;
	 * performClick runs its login flow, asking for email and birthday read permissions. The caller
	 * fragment is recorded on the activity before the login starts.
	 */
	private View.OnClickListener clickFacebook = new View.OnClickListener() {
        public void onClick(View v) {
            ((MainActivityHolder)getActivity()).setCallerFragment(FragmentId.REGISTRATION);
            LoginButton loginbtn = new LoginButton(getActivity());
            loginbtn.setReadPermissions(Arrays.asList("email","user_birthday"));
            loginbtn.performClick();
        }
    };

    /**
     * Closes any open Facebook session before going to the login screen, and showFragmentBack
     * keeps back navigation.
     */
    private View.OnClickListener clickLogIn = new View.OnClickListener() {
        public void onClick(View v) {
            FacebookSessionManager.closeSession();
            ((MainActivityHolder)getActivity()).showFragmentBack(new LoginWithFacebook());
        }
    };

    private View.OnClickListener clickRegister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // putSetData must run first, since CheckPutData reads the values it has just copied
            // into Variables; the request is sent only when every check passes.
            putSetData();
            if (CheckPutData()){
                ATRegister atRegister = new ATRegister(getActivity());
                atRegister.execute("https://api.service.example/v2/user");
            }
        }

    };
	
	@Override
	public void onCreate(Bundle _savedInstanceState){
		super.onCreate(_savedInstanceState);
		// Created here because onCreate runs before onResume, where the tracker is first used.
		tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXX-X");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets the screen name and sends an app view each time the fragment resumes, so returning
		// to the screen counts again.
		tracker.set("&cd", "°ANDROID_Registration");
		tracker.send(MapBuilder.createAppView().build());
	}
	

    /*
     *      OnCreateView
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        View view = inflater.inflate(R.layout.register_email_screen, container, false);

        // Order matters: findUI fills the static fields that clickUI and
        // fillFieldsWithFacebookData read.
        findUI(view);

        clickUI();
        fillFieldsWithFacebookData();
		return view;
	}

    /*
     *      Find all object for UI screen
     */
    private void findUI(View view){
        btnFacebook = (Button)view.findViewById(R.id.SignUpFaceBook_RES);
        tvLogIn = (TextView)view.findViewById(R.id.logIn_RES);
        btRegister = (Button)view.findViewById(R.id.btnRegistration_RES);
        etFirstName = (EditText) view.findViewById(R.id.etFirstName_RES);
        etLastName = (EditText)view.findViewById(R.id.etLastName_RES);
        etEmail=(EditText)view.findViewById(R.id.etEmail_RES);
        etPassword=(EditText)view.findViewById(R.id.etPassword_RES);
        etConfirmPassword=(EditText)view.findViewById(R.id.etConfirmPassword_RES);
        etBirth=(EditText)view.findViewById(R.id.etBirthdayYear_RES);
        rbSexFemale=(RadioButton)view.findViewById(R.id.rbFemale_RES);
    }

    /*
     *      Set onClick for object
     */
    private void clickUI(){
            btnFacebook.setOnClickListener(clickFacebook);
            tvLogIn.setOnClickListener(clickLogIn);
            btRegister.setOnClickListener(clickRegister);
    }
    /*
     *      Check user data
     */
    private boolean CheckPutData(){

        // Checks run in a fixed order and stop at the first failure, each showing one toast: empty
        // fields, then password mismatch, then email format, then birth year range.
        if (Variables.getgFirstName().equals("") || Variables.getgLastName().equals("") || Variables.getgEmail().equals("")
                || Variables.getgPassword().equals("") || Variables.getgConfirmPassword().equals("") || Variables.getgBirth().equals("")){
            ToastMsgManager.makeText("Some fields are invalid please verify your inputs.");
            return false;
        }
        else{
            if(!Variables.getgPassword().equals(Variables.getgConfirmPassword())){
                ToastMsgManager.makeText("Password do not match.");
                return false;
            }else if (!isEmailValid(etEmail.getText().toString())){
                ToastMsgManager.makeText("Incorrect email address.");
                return false;
            }
            else{
                int birthdate=Integer.parseInt( Variables.getgBirth());
                Calendar c = Calendar.getInstance();
                // Accepts a year from the current year minus 100 up to the current year, both ends
                // included: 101 years in all.
                if (birthdate>=c.get(Calendar.YEAR)-100 && birthdate<=c.get(Calendar.YEAR)){
                    return true;
                }
                else {
                    ToastMsgManager.makeText("Incorrect birth date value.");
                    return false;
                }
            }
        }
    }
    /*
     *      Check valid email address
     */
    public static boolean isEmailValid(String email) {

        // matches() requires the whole string to fit the pattern, so a valid address with extra
        // characters around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /*
     *      By put data in edit text
     *      Set data in global variables
     *      for set request to server
     */
    private void putSetData(){
        Variables.setgFirstName(etFirstName.getText().toString());
        Variables.setgLastName(etLastName.getText().toString());
        Variables.setgEmail(etEmail.getText().toString());
        Variables.setgPassword(etPassword.getText().toString());
        Variables.setgConfirmPassword(etConfirmPassword.getText().toString());
        Variables.setgBirth(etBirth.getText().toString());
        // Anything but a checked female button, including neither button checked, is stored as
        // male.
        Variables.setgSex(rbSexFemale.isChecked() ? "female" : "male");
    }

    private static void fillFieldsWithFacebookData() {

        // Nothing here clears extraObject after use, so every later view creation refills the form
        // from the same data.
        if(extraObject!=null){
            UserData userInfo = (UserData)extraObject;

            etFirstName.setText(userInfo.firstName);
            etLastName.setText(userInfo.lastName);
            etEmail.setText(userInfo.email);
            Calendar c = Calendar.getInstance();

            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            try {
                // If birthDay does not parse as MM/dd/yyyy, the calendar keeps the current time
                // and the current year is written below.
                c.setTime(df.parse(userInfo.birthDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            etBirth.setText(String.valueOf(c.get(Calendar.YEAR)));
            // The female button is checked only for an exact, case-sensitive "female".
            rbSexFemale.setChecked(userInfo.gender.equals("female"));
            Variables.setFacebook_id(userInfo.facebook_id);
        }
    }

    /**
     * Writes the static field, so the value is shared by every instance and takes effect at the
     * next onCreateView.
     */
    public void setExtraObject(Object value){
        extraObject = value;
    }
}
