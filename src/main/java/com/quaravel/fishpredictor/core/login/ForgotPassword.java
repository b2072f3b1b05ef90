/*
 * Shows the password recovery page in a WebView with back, forward and done buttons and a
 * read-only address field. onCreateView finds the views, wires the buttons, configures zoom, wide
 * viewport and JavaScript, and installs the client before loading the start page. The client keeps
 * link navigation inside the web view and copies each new address into the field. Done returns to
 * the LoginWithFacebook screen through the host activity. An analytics screen view is sent on each
 * resume.
 */
package com.quaravel.fishpredictor.core.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.login.facebookintegration.LoginWithFacebook;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class ForgotPassword extends Fragment implements View.OnClickListener {

    WebView webForgotPassword;
    Button btnPrevWebPage;
    Button btnNextPage;
    Button btnDone;
    EditText etInfoPage;

    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onResume, which runs after onCreate, sends a hit with it.
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.set("&cd", "\u00b0ANDROID_Forgot_Password");
        tracker.send(MapBuilder.createAppView().build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_pass_screen, container,false);
        findUI(view);
        clickUI();
        // The field starts with the same address that is loaded below; afterwards only
        // forgotViewClient updates it.
        etInfoPage.setText("https://www.app.example/register/recovery");
        webForgotPassword.getSettings().setBuiltInZoomControls(true);
        webForgotPassword.getSettings().setUseWideViewPort(true);
        webForgotPassword.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loadUrl so that links followed from the first page
        // already go through it.
        webForgotPassword.setWebViewClient(forgotViewClient);
        webForgotPassword.loadUrl("https://www.app.example/register/recovery");
        return view;
    }

    private void findUI(View view){
        webForgotPassword = (WebView) view.findViewById(R.id.webForgotPass_FPS);
        btnPrevWebPage = (Button) view.findViewById(R.id.btnPrevWebPage_FPS);
        btnNextPage = (Button) view.findViewById(R.id.btnNextWebPage_FPS);
        btnDone = (Button) view.findViewById(R.id.btnDoneWeb_FPS);
        etInfoPage = (EditText) view.findViewById(R.id.etInfoUrlPage_FPS);
        // the address field is display only
        etInfoPage.setInputType(0);
    }

    private void clickUI(){
        btnDone.setOnClickListener(this);
        btnPrevWebPage.setOnClickListener(this);
        btnNextPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnPrevWebPage_FPS:
                // Back and forward do nothing when the web view has no history in that direction.
                if(webForgotPassword.canGoBack()){
                    webForgotPassword.goBack();
                }
                break;
            case R.id.btnNextWebPage_FPS:
                if(webForgotPassword.canGoForward()){
                    webForgotPassword.goForward();
                }
                break;
            case R.id.btnDoneWeb_FPS:
                ((MainActivityHolder)getActivity()).showFragmentBack(new LoginWithFacebook());
                break;
        }
    }

    // keeps navigation inside the web view and mirrors the current address
    private WebViewClient forgotViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            etInfoPage.setText(url);
            view.loadUrl(url);
            return true;
        }
    };
}
