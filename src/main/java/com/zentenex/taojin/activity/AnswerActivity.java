/*
 * Loads the question list once in onCreate and hands it to AnswerPageAdapter, which shows one page
 * per question in a pager that cannot be swiped. The adapter calls back through
 * OnClickItemNextListener: onClickNext moves the pager, and onRequest posts the finished quiz.
 * After a successful submit the server's message is toasted and the screen closes. A failure of
 * either request leaves the screen as it is.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.AnswerPageAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.AnswerIndexModel;
import com.zentenex.taojin.model.AnswerPresentModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.view.NoScrollViewPager;

import org.json.JSONObject;

/**
 * 新手答题: one question a page. Next moves on only after a right answer, and the last page
 * reports the finished quiz.
 */
public class AnswerActivity extends BaseActivity {

    private static final String TAG = AnswerActivity.class.getSimpleName();
    private NoScrollViewPager vp_answer;
    private AnswerPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first, so the adapter exists when the questions arrive.
        initData();
        getAnswerIndex();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_answer;
    }

    @Override
    protected void findViews() {
        vp_answer = (NoScrollViewPager) findViewById(R.id.vp_answer);
    }

    @Override
    protected void setListensers() {

    }

    private void initData() {
        // Swiping is off: only the next button moves to the next question.
        vp_answer.setNoScroll(true);
        mAdapter = new AnswerPageAdapter(this);
        // Set before any page is shown, since the adapter calls it without a check.
        mAdapter.setOnClickItemNextListener(new AnswerPageAdapter.OnClickItemNextListener() {
            @Override
            public void onClickNext(int position) {
                // position is the page to show, so the adapter decides which index comes next.
                vp_answer.setCurrentItem(position);
            }

            @Override
            public void onRequest() {
                getAnswerPresent();
            }
        });
        vp_answer.setAdapter(mAdapter);
    }

    /**
     * 获取题目
     */
    private void getAnswerIndex() {
        new UserAction(this).getAnswerIndex(new JSONObject(), new BaseNetCallBack<AnswerIndexModel>() {
            @Override
            public void onSuccess(AnswerIndexModel model) {
                // addAll appends, so the questions are added once per call; only onCreate calls
                // this.
                mAdapter.addAll(model.getResponse().getData().getData());
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * 答完提交: the server marks the quiz task finished; the task list shows it on return.
     */
    private void getAnswerPresent() {
        new UserAction(this).getAnswerPresent(new JSONObject(), new BaseNetCallBack<AnswerPresentModel>() {
            @Override
            public void onSuccess(AnswerPresentModel model) {
                // The toast shows the server's message text as it is.
                ToastUtil.showToast(AnswerActivity.this, model.getResponse().getMessage());
                backActivity();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
