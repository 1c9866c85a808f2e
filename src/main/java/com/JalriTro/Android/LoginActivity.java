/*
 * Signs the user in through a chain of asynchronous RoboSpice requests, where each success
 * listener starts the next step. attemptLogin validates the fields and requests the user's
 * domains. One domain is chosen, automatically or through a dialog, and then the login request
 * runs. Success stores the user id, token and email, then fetches a browser session to build a
 * cookie, then the enrolled classes and the teaching classes, which are colored, merged and saved
 * before MainActivity opens. Any failure along the way calls loginFailed. Credentials reach the
 * request classes through their static fields. The SpiceManager runs between onStart and onStop.
 */
package com.JalriTro.Android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.JalriTro.Android.POJOs.BrowserSession;
import com.JalriTro.Android.POJOs.Domain;
import com.JalriTro.Android.POJOs.Domains;
import com.JalriTro.Android.POJOs.EClass;
import com.JalriTro.Android.POJOs.EClasses;
import com.JalriTro.Android.POJOs.LoginRequest;
import com.JalriTro.Android.Requests.BrowserSessionJsonRequest;
import com.JalriTro.Android.Requests.ClassesJsonRequest;
import com.JalriTro.Android.Requests.DomainJsonRequest;
import com.JalriTro.Android.Requests.LoginJsonRequest;
import com.JalriTro.Android.Requests.TeachingJsonRequest;
import com.RSen.Haiku.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginActivity extends Activity {


    /**
     * Created per activity and bound to MyRobospiceService in onStart; requests only run while it
     * is started.
     */
    protected SpiceManager spiceManager = new SpiceManager(MyRobospiceService.class);

    private String mUsername, mPassword;

    private EditText mEmailView, mPasswordView;
    private View mLoginFormView;
    private View mLoginStatusView;
    private TextView mLoginStatusMessageView;

    /**
     * Third step: the session id becomes a cookie string of the form _session_id=<id>;
     * domain=<current domain>, using the domain chosen in domainListener. The class fetch follows.
     */
    public RequestListener<BrowserSession> sessionListener = new RequestListener<BrowserSession>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loginFailed();
        }

        @Override
        public void onRequestSuccess(BrowserSession session) {
            String cookieString = "_session_id="+session.get_session_id()+"; domain="+HaikuAPI.getDomain();
            HaikuAPI.setBrowserCookie(cookieString,LoginActivity.this);
            getClasses();
        }
    };

    /**
     * Second step: stores the user id and token, then saves the typed email so onCreate can
     * prefill it next time. The browser session request follows.
     */
    public RequestListener<LoginRequest> loginListener = new RequestListener<LoginRequest>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loginFailed();
        }

        @Override
        public void onRequestSuccess(LoginRequest login) {
            HaikuAPI.setUser_id(login.getUser().getId(),LoginActivity.this);
            HaikuAPI.setAuth_token(login.getToken(),LoginActivity.this);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
            sharedPrefs.edit().putString("email", mUsername).commit();
            getBrowserSession();
        }
    };

    /**
     * First step. A missing or empty list fails the login. A single domain is used directly.
     * Several domains are sorted by name, ignoring case, and offered in a single-choice dialog.
     */
    public RequestListener<Domains> domainListener = new RequestListener<Domains>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loginFailed();
        }

        @Override
        public void onRequestSuccess(Domains domains) {
            final List<Domain> domainList = domains.getItems();
            if(domainList != null && domainList.size() >= 1) {
                if(domainList.size() > 1) {
                    Collections.sort(domainList, new Comparator<Domain>() {
                        @Override
                        public int compare(Domain domain, Domain domain2) {
                            return (domain.getName().compareToIgnoreCase(domain2.getName()));
                        }
                    });
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
                    dialog.setTitle("Domains");
                    CharSequence args[] = new CharSequence[domainList.size()];
                    int i = 0;
                    for (Domain domain : domainList) {
                        args[i++] = domain.getName();
                    }
                    // No item is preselected (-1), and tapping an item only stores its host. If Ok
                    // is pressed without a choice, whatever domain was set before is used.
                    dialog.setSingleChoiceItems(args, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HaikuAPI.setDomain(domainList.get(which).getHost(), LoginActivity.this);
                        }
                    });
                    // Setup Buttons
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            checkLogin();
                        }
                    });

                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel() fires the OnCancelListener below, so Cancel and the back
                            // key both end in loginFailed.
                            dialog.cancel();
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            loginFailed();
                        }
                    });

                    dialog.show();

                } else {
                    HaikuAPI.setDomain(domainList.get(0).getHost(), LoginActivity.this);
                    checkLogin();
                }
            } else {
                loginFailed();
            }
        }
    };

    /**
     * Fourth step: each class gets an evenly spaced, fully saturated hue. With 3 classes deltaHue
     * is 360/4 = 90, giving hues 90, 180 and 270, so 0 is never used. The list is saved before
     * getClassesTeaching runs, because teachingListener reads it back.
     */
    public RequestListener<EClasses> classesListener = new RequestListener<EClasses>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loginFailed();
        }

        @Override
        public void onRequestSuccess(EClasses eClasses) {
            int deltaHue = 360/(eClasses.getItems().size()+1);
            int currentHue = deltaHue;
            for (EClass eClass : eClasses.getItems()) {
                eClass.setColor(Color.HSVToColor(new float[]{currentHue,1f,1f}));
                currentHue+=deltaHue;
            }
            HaikuAPI.seteClasses(eClasses,LoginActivity.this);
            getClassesTeaching();
        }
    };

    public RequestListener<EClasses> teachingListener = new RequestListener<EClasses>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            loginFailed();
        }

        @Override
        public void onRequestSuccess(EClasses eClasses) {
            // The teaching classes come first and the stored enrolled classes are appended after
            // them. Colors are then reassigned over the merged list, replacing those set in
            // classesListener.
            List<EClass> classes = eClasses.getItems();
            classes.addAll(HaikuAPI.geteClasses().getItems());
            // Integer division: with 7 items the step is 360/8 = 45.
            int deltaHue = 360/(eClasses.getItems().size()+1);
            int currentHue = deltaHue;
            for (EClass eClass : classes) {
                eClass.setColor(Color.HSVToColor(new float[]{currentHue,1f,1f}));
                currentHue+=deltaHue;
            }
            eClasses.setItems(classes);
            HaikuAPI.seteClasses(eClasses,LoginActivity.this);
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);
            // finish removes the login screen, so going back from MainActivity does not return
            // here.
            finish();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
        // Clears cached responses so each attempt fetches fresh data under the reused cache keys.
        spiceManager.removeAllDataFromCache();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    private void checkLogin() {
        mLoginStatusMessageView.setText("Signing in...");
        // The credentials are passed through static fields, so they must be set before the request
        // is built and executed.
        LoginJsonRequest.email = mUsername;
        LoginJsonRequest.password = mPassword;
        spiceManager.execute(new LoginJsonRequest(),"login_json", -1L, loginListener);
    }

    private void getDomains() {
        // The email alone is enough to look up the domains; the password is sent only in
        // checkLogin.
        DomainJsonRequest.email = mUsername;
        spiceManager.execute(new DomainJsonRequest(),"login_json", -1L, domainListener);
    }

    private void getClasses() {
        mLoginStatusMessageView.setText("Getting list of classes...");
        spiceManager.execute(new ClassesJsonRequest(),"classes_json", -1L, classesListener);
    }

    private void getClassesTeaching() {
        spiceManager.execute(new TeachingJsonRequest(),"classes_json", -1L, teachingListener);
    }


    private void getBrowserSession() {
        mLoginStatusMessageView.setText("Starting session...");
        spiceManager.execute(new BrowserSessionJsonRequest(),"browser_json", -1L, sessionListener);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mUsername = sharedPrefs.getString("email","");

        mEmailView = (EditText) findViewById(R.id.email);
        mEmailView.setText(mUsername);

        mLoginFormView = findViewById(R.id.loginForm);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // IME_NULL covers the hardware Enter key; R.id.login is the custom IME
                        // action of the password field.
                        if (id == R.id.login || id == EditorInfo.IME_NULL) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                            attemptLogin();
                            return true;
                        }
                        return false;
                    }
                });

        mLoginStatusView = findViewById(R.id.login_status);
        mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

        findViewById(R.id.sign_in_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        attemptLogin();
                    }
                });
    }


    private void loginFailed() {
        // Hides the progress view and marks the password as incorrect, whichever step actually
        // failed.
        AnimationUtils.showProgress(false, mLoginStatusView, mLoginFormView,LoginActivity.this);
        mPasswordView.setError(getString(R.string.error_incorrect_password));
        mPasswordView.requestFocus();
    }

    public void attemptLogin( ) {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        mUsername = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(mUsername)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
            AnimationUtils.showProgress(true, mLoginStatusView, mLoginFormView,LoginActivity.this);
            // Starts the chain; checkLogin runs only once a domain has been chosen.
            getDomains();
        }
    }
}
