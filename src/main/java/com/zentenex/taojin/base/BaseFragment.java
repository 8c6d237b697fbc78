/*
 * Gives every tab page a fixed build order, so subclasses fill in hooks instead of overriding
 * lifecycle methods. gotoActivity hands off to the host's own gotoActivity when the host is a
 * BaseActivity. Pages and screens therefore open others with the same transition.
 */
package com.zentenex.taojin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentenex.taojin.R;

/**
 * Base of the app's tab pages. mContext (the host activity) and myApplication are set in
 * onAttach, before onCreate. onCreateView inflates setContentView(), then runs findViews(root),
 * setListensers() and initVariable(), in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected MyApplication myApplication;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        myApplication = (MyApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View root = inflater.inflate(setContentView(), container, false);
        findViews(root);
        setListensers();
        initVariable();
        return root;
    }

    /**
     * @return the layout of this page
     */
    protected abstract int setContentView();

    protected abstract void findViews(View root);

    protected abstract void setListensers();

    /**
     * Runs after findViews, so it may use the views.
     */
    protected abstract void initVariable();

    /**
     * Starts cls, with extras when given.
     */
    public void gotoActivity(Context from, Class<?> cls, Bundle extras) {
        if (from instanceof BaseActivity) {
            ((BaseActivity) from).gotoActivity(from, cls, extras);
            return;
        }
        // With a host that is not a BaseActivity, the page starts the activity itself.
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // getActivity is null once the page is detached; the activity still starts, but without
        // the transition.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
        }
    }
}
