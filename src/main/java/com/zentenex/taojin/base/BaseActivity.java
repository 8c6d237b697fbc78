/*
 * Gives every screen the same start and end. The screen is registered in MyApplication's screen
 * list from onCreate until onDestroy. The layout and status bar colour come from overridable
 * hooks, and navigation goes through shared helpers with fixed transitions. Back presses go to
 * backActivity unless a subclass turns that off.
 */
package com.zentenex.taojin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.zentenex.taojin.R;

/**
 * Base of the app's screens. onCreate sets mContext and myApplication, registers the screen with
 * MyApplication, sets the layout from setContentView(), colours the status bar, then runs
 * findViews() and setListensers(), so a subclass can use its views right after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myApplication = (MyApplication) getApplication();
        // Registered before the layout is set, so logout and clearTempActivityInBackStack can find
        // this screen from its first moment.
        myApplication.addActivity(this);
        setContentView(setContentView());
        // Window.setStatusBarColor exists only from API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(getStatusBarColor()));
        }
        findViews();
        setListensers();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the application's list drops the screen as it is
        // destroyed.
        myApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * @return the layout of this screen
     */
    protected abstract int setContentView();

    protected abstract void findViews();

    protected abstract void setListensers();

    /**
     * Colour resource of the status bar.
     */
    protected int getStatusBarColor() {
        return R.color.black;
    }

    /**
     * 是否继承baseActivity 中的onKeyDown()方法: while true, back goes through backActivity().
     */
    protected boolean isExtendsBaseOnKeyDown() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the framework's own back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && isExtendsBaseOnKeyDown()) {
            backActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts cls, with extras when given.
     */
    public void gotoActivity(Context from, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // overridePendingTransition must come right after startActivity to apply to this
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }

    /**
     * Closes this screen with the back transition.
     */
    public void backActivity() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
