/*
 * Holds a LoginView and a RegisterView in one layout and shows one of them at a time, according to
 * the RadioGroup's checked id. onCreate relies on views and listeners already being bound when
 * super.onCreate returns. It then checks the tab named by the extra. Both forms report back
 * through listeners: either success sets RESULT_OK and leaves, and the login form can open
 * password recovery.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.view.LoginView;
import com.zentenex.taojin.view.RegisterView;

/**
 * 账号管理: login and register forms behind a tab switch. The boolean extra "isReg" opens on the
 * register form. A successful login or registration ends the screen with RESULT_OK; the forms
 * themselves store the profile.
 */
public class AccountActivity extends BaseActivity {

    private RadioGroup rg_account;
    private RadioButton rb_login, rb_register;
    private LoginView view_login;
    private RegisterView view_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab listener is already set, so checking a tab also shows its form.
        if (getIntent().getBooleanExtra("isReg", false)) {
            // Checking a button that is not yet checked fires onCheckedChanged, which sets the
            // visibility of both forms.
            rb_register.setChecked(true);
        } else {
            rb_login.setChecked(true);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_account;
    }

    @Override
    protected void findViews() {
        rg_account = (RadioGroup) findViewById(R.id.rg_account);
        rb_login = (RadioButton) findViewById(R.id.rb_login);
        rb_register = (RadioButton) findViewById(R.id.rb_register);
        view_login = (LoginView) findViewById(R.id.view_login);
        view_register = (RegisterView) findViewById(R.id.view_register);
    }

    @Override
    protected void setListensers() {
        rg_account.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_register, including −1 from a cleared group, shows the
                // login form.
                boolean isReg = checkedId == R.id.rb_register;
                view_register.setVisibility(isReg ? View.VISIBLE : View.GONE);
                view_login.setVisibility(isReg ? View.GONE : View.VISIBLE);
            }
        });
        view_login.setloginListener(new LoginView.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // The result is set before backActivity, so it is already in place when the screen
                // is left.
                setResult(RESULT_OK);
                backActivity();
            }

            @Override
            public void onForgetPassword() {
                gotoActivity(mContext, FindBackSysPwdActivity.class, null);
            }
        });
        view_register.setRegisterListener(new RegisterView.RegisterListener() {
            @Override
            public void onRegisterSuccess() {
                setResult(RESULT_OK);
                backActivity();
            }
        });
    }
}
