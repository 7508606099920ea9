/*
 * Base for the app's fragments. A subclass names its layout through getLayoutId, and onCreateView
 * inflates it, keeps it as mRoot and caches the shared title-bar views. The title helpers act on
 * those cached views and do nothing where the layout lacks them, so they only take effect after
 * onCreateView has run.
 */
package com.zenlanor.security.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;

public abstract class BaseFragment extends Fragment{
	protected final static  String action = "com.zenlanor.intent.action.LOAD_FRAGMENT";
	protected View mRoot;
	protected View mTitle ;
	protected LinearLayout mLeftButton;
	protected Button mRightButton;
	protected TextView mTitleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mRoot = inflater.inflate(getLayoutId(), null);
		initTitleView();

		return mRoot;
	}
	
	/**
	 * Searches only the inflated root, so it returns null before onCreateView has run or when the
	 * id is absent.
	 */
	protected View findViewById(int resId){
		return mRoot != null?mRoot.findViewById(resId):null;
	}
	
	public abstract boolean onBackPressed();
	public abstract int getLayoutId();
	
	
	/**
	 * Each lookup yields null when the layout lacks that id; where present, the casts expect a
	 * LinearLayout, a Button and a TextView.
	 */
	private void initTitleView(){
		mTitle = mRoot.findViewById(R.id.rl_title);
		mLeftButton = (LinearLayout) mRoot.findViewById(R.id.ll_title_left);
		mRightButton = (Button) mRoot.findViewById(R.id.title_right_btn);
		mTitleTextView = (TextView) mRoot.findViewById(R.id.titleTextView);
	}
	
	protected void showTitle(String title){
		if(mTitleTextView != null){
			mTitleTextView.setText(title);
		}
	}
	
	protected void showBackButton(){
		if(mLeftButton != null){
			mLeftButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
	}
	
	protected void showRightButton(int rid, View.OnClickListener listener){
		if(mRightButton != null){
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * Returns the host activity, not the application object, and null while the fragment is
	 * detached.
	 */
	public Context getApplicationContext(){
		return getActivity();
	}
	
	protected void finish(){
		getActivity().onBackPressed();
	}
	
	/**
	 * True only while attached to an activity that is not finishing; check it before touching the
	 * activity from late callbacks.
	 */
	protected boolean checkActivityIsLive(){
		return getActivity() != null && !getActivity().isFinishing();
	}
}
