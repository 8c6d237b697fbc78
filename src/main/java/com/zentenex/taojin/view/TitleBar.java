/*
 * Builds a three-part header from view_title_bar and routes its two buttons. The right button goes
 * only to the listener. The left one goes to the listener and then, unless the listener declines,
 * closes the activity found under the view's context.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;

/**
 * Title bar with a back button on the left, the title in the middle and a right button. The
 * title can come from android:text in the layout. The back button closes the host activity
 * unless the listener's onClickBack returns false; it is hidden on a task's first screen, where
 * there is nothing to go back to.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_right;
    private TitleBarListener mListener;

    public TitleBar(Context context) {
        // With null attributes no android:text is read, so the title must come from setTitle.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        tv_left = (TextView) findViewById(R.id.title_bar_left);
        tv_title = (TextView) findViewById(R.id.title_bar_title);
        tv_right = (TextView) findViewById(R.id.title_bar_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        // Reads only android:text; getText keeps any styling the text carries.
        TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = arr.getText(0);
        arr.recycle();
        if (title != null) {
            tv_title.setText(title);
        }
        // A layout that sets its own background keeps it; otherwise the bar is white.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        Activity activity = getActivity();
        // A context that is not an activity leaves the back button shown.
        if (activity != null && activity.isTaskRoot()) {
            tv_left.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTieleBarListener(TitleBarListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == tv_left) {
            if (mListener != null) {
                // onLeftClick runs first on every back tap, whatever onClickBack then answers.
                mListener.onLeftClick();
            }
            // No listener, or one that answers true, means the default back: close the screen.
            if (mListener == null || mListener.onClickBack()) {
                Activity activity = getActivity();
                // A BaseActivity closes through backActivity, any other activity through finish.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).backActivity();
                } else if (activity != null) {
                    activity.finish();
                }
            }
        } else if (v == tv_right) {
            if (mListener != null) {
                mListener.onRightClick();
            }
        }
    }

    /**
     * Walks the ContextWrapper chain to the first Activity; an application context, or any chain
     * with no activity, ends in null.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface TitleBarListener {
        void onLeftClick();

        void onRightClick();

        /**
         * Returns true to let the bar close the host screen, false when the host handled it.
         */
        boolean onClickBack();
    }
}
