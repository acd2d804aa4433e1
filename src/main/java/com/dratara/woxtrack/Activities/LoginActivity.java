/*
 * Signs the user in. A user_api_hash already saved in UserPreference skips the form and opens
 * MainActivity at once. Otherwise the typed email and password go to the login request. On status
 * 1 the returned hash is stored in preferences and GlobalData before MainActivity opens; any other
 * status shows the server's message in an alert.
 */
package com.dratara.woxtrack.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dratara.woxtrack.API.LoginService;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.Common;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;
import com.dratara.woxtrack.Utils.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen; a session kept from before goes straight on to the main screen.
 */
public class LoginActivity extends Activity {

    private LoadingDialog loadingDialog;
    EditText edtEmail;
    EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty default means no session was saved. get reads UserPreference.pref, so pref
        // must already be assigned when this activity is created.
        String savedHash = UserPreference.getInstance().get("user_api_hash", "");
        if (!savedHash.isEmpty()) {
            GlobalData.user_api_hash = savedHash;
            gotoMain();
            // Returning here skips setContentView, so the form is never built and edtEmail and
            // edtPassword stay null.
            return;
        }
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(view -> onLogin());
    }

    public void onLogin() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Common.showAlert(this, getString(R.string.warning), getString(R.string.enter_email_password));
            return;
        }
        loadingDialog = new LoadingDialog(this, false);
        Map<String, Object> objects = new HashMap<>();
        objects.put("email", email);
        objects.put("password", password);
        new LoginService(this, Constants.LOGIN, objects, result -> {
            // The dialog is hidden before parsing, so it goes away even when the reply cannot be
            // read.
            loadingDialog.hide();
            try {
                JSONObject jObject  = new JSONObject(result);
                int status = jObject.getInt("status");
                if (status != 1) {
                    String message = jObject.getString("message");
                    Common.showAlert(this, getString(R.string.error), message);
                } else {
                    String userApiHash = jObject.getString("user_api_hash");
                    UserPreference.getInstance().set("user_api_hash", userApiHash);
                    UserPreference.getInstance().set("saved_password", password);
                    GlobalData.user_api_hash = userApiHash;
                    gotoMain();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute();
    }

    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the sign-in screen off the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }
}
