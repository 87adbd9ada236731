package com.zenbefen.android.factory.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * STAND-IN for the maker's sign-in service, which this project does not have. A plain screen
 * that takes a user name, signs in as that user (token "token-" + name, no avatar), keeps the
 * sign-in in preferences and tells LoginUtil's listeners. No password, no server call.
 */
public class LoginActivity extends Activity {

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_title);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        nameEdit = new EditText(this);
        nameEdit.setHint(R.string.login_user_name);
        nameEdit.setSingleLine(true);
        layout.addView(nameEdit);
        Button loginButton = new Button(this);
        loginButton.setText(R.string.login_button);
        layout.addView(loginButton);
        setContentView(layout);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(nameEdit.getText().toString().trim());
            }
        });
    }

    private void login(String name) {
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.login_name_empty));
            return;
        }
        Variable.SETTING_USER_TOKEN = "token-" + name;
        Variable.SETTING_USER_NAME = name;
        Variable.SETTING_USER_AVATAR = "";
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(this);
        preferences.put(LoginUtil.KEY_TOKEN, Variable.SETTING_USER_TOKEN);
        preferences.put(LoginUtil.KEY_NAME, Variable.SETTING_USER_NAME);
        preferences.put(LoginUtil.KEY_AVATAR, Variable.SETTING_USER_AVATAR);
        LoginUtil.getInstance(this).loginSuccess(this);
        finish();
    }
}
