/*
 * Hosts two child tabs, the hang list and the hang history, switched by a radio group so that at
 * most one child is visible and resumed. onResume always returns to the hang tab and resumes it.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentenex.taojin.R;

public class HangOrderView extends MyTabView implements RadioGroup.OnCheckedChangeListener {
	private RadioButton rb_hanging;
	private RadioButton rb_history;
	private RadioGroup rg_group;
	private HangIngListView view_hang_ing;
	private HangHistoryListView view_hang_history;
	private Context mContext;
	private View mView;
	public HangOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.fragment_hang_view, this, true);
		rb_hanging = (RadioButton) mView.findViewById(R.id.rb_hanging);
		rb_history = (RadioButton) mView.findViewById(R.id.rb_history);
		rg_group = (RadioGroup) mView.findViewById(R.id.rg_group);
		
		view_hang_ing = (HangIngListView) mView.findViewById(R.id.view_hang_ing);
		view_hang_history = (HangHistoryListView) mView.findViewById(R.id.view_hang_history);
		
		rg_group.setOnCheckedChangeListener(this);
	}
	

	@Override
	public void onResume() {
		// If history was checked, this fires onCheckedChanged, which already resumes
		// view_hang_ing, so it is resumed twice; if the hang tab was already checked, no callback
		// fires.
		rb_hanging.setChecked(true);
		view_hang_ing.setVisibility(View.VISIBLE);
		view_hang_ing.onResume();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both children are hidden first so only the selected one is shown; an unknown id leaves
		// both hidden.
		view_hang_ing.setVisibility(GONE);
		view_hang_history.setVisibility(GONE);	
		switch (checkedId) {
		case R.id.rb_hanging:
			view_hang_ing.setVisibility(View.VISIBLE);
			view_hang_ing.onResume();
			break;
		case R.id.rb_history:
			view_hang_history.setVisibility(View.VISIBLE);
			view_hang_history.onResume();
			break;
		}
	}
}
