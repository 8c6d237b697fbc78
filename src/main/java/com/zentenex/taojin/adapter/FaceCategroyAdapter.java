/*
 * Supplies emoji panels to a view pager and always reports exactly one page. Each getItem call
 * builds a new EmojiPageFragment and gives it whatever listener is held at that moment.
 * setOnOperationListener must therefore run before the pager creates its page, or taps on that
 * page will not reach the listener.
 */
package com.zentenex.taojin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentenex.taojin.fragment.EmojiPageFragment;
import com.zentenex.taojin.view.OnOperationListener;

import java.util.List;

/**
 * Emoji表情对应的Fragment适配器
 *
 */
public class FaceCategroyAdapter extends FragmentStatePagerAdapter {

    private OnOperationListener listener;

    public FaceCategroyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        EmojiPageFragment fragment=new EmojiPageFragment();
        fragment.setOnOperationListener(listener);

        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener){
        this.listener=onOperationListener;
    }
    private List<String> datas;
    /**
     * 保存数据源并刷新界面
     */
    public void refresh(List<String> datas){

        this.datas = datas;
        notifyDataSetChanged();
    }

}
