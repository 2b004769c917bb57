/*
 * Shows a two-tab screen. A ViewPager pages between a running-activities fragment and an
 * upcoming-activities fragment, and a bottom indicator line slides under the selected tab title.
 * onCreateView first measures the screen and sizes the indicator, then wires the tabs, the pager
 * and the header. Tapping a tab title moves the pager; the page-change listener then recolors the
 * titles and animates the line from the previous index to the new one, with currIndex holding the
 * shared position. The header buttons and the hardware back key each replace the container
 * R.id.content with one lazily created InterestFragment.
 */
package com.pelletia.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.maochao.adapter.MyFragmentPagerAdapter;
import com.pelletia.maochao.R;

import java.util.ArrayList;

public class AllHuodongFragment extends Fragment implements View.OnClickListener{
	private ImageView ivBottomLine;
	private TextView runing, soon;
	/**
	 * Index of the page the indicator sits under; it changes only at the end of onPageSelected,
	 * which first reads it as the animation's start.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 动画图片宽度
	/**
	 * Left margin that centers the indicator inside one tab's share of the screen; InitWidth sets
	 * it and onPageSelected reuses it to compute the per-page step.
	 */
	private int offset = 0;// 动画图片偏移量
	Fragment runingfragment,soonfragment;
	private ArrayList<Fragment> fragmentsList;
	private ViewPager mPager;// 页卡内容
	private InterestFragment interestFragment;
	private ImageView headBtnLeft, headBtnRight;
	private TextView headTitle;
	private ViewGroup.LayoutParams lp;
	/**
	 * Tab count; InitWidth divides the screen width by it, so it has to match the two fragments
	 * added to the pager.
	 */
	public static final int num=2;
	Resources resources;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_huodong, null);
		// Cached so the page-change listener can look up the tab title colors.
		resources=getResources();
		// Runs before initview so offset and bottomLineWidth are ready before the page listener is
		// attached.
		InitWidth(view);
		initview(view);
		return view;
		
	}
	private void initview(final View view){
		headTitle = (TextView) view.findViewById(R.id.head_title);
		headBtnRight = (ImageView) view.findViewById(R.id.head_btn_right);
		headBtnLeft = (ImageView) view.findViewById(R.id.head_btn_left);
		headBtnLeft.setOnClickListener(this);
		ImageView back=(ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		runing=(TextView) view.findViewById(R.id.runing);
		
		soon=(TextView) view.findViewById(R.id.soon);
		
		runing.setOnClickListener(new MyOnClickListener(0));
		soon.setOnClickListener(new MyOnClickListener(1));
		
		mPager=(ViewPager) view.findViewById(R.id.vPager);
		// List order fixes the page indices: 0 is the running fragment and 1 the upcoming one,
		// matching MyOnClickListener(0) and MyOnClickListener(1) above.
		fragmentsList=new ArrayList<Fragment>();
		runingfragment=new RuningHuodongFragment();
		soonfragment=new SoonHuodongFragment();
		fragmentsList.add(runingfragment);
		fragmentsList.add(soonfragment);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentsList));
    	mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    	mPager.setCurrentItem(0);
		
    	headBtnLeft.setBackgroundResource(R.drawable.back);
		headBtnRight.setVisibility(View.INVISIBLE);
		headTitle.setText("热门活动");
	}
	
	// 初始化动画
	private void InitWidth(final View view) {
		ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
		// Reads the line's designed width before the layout width is overwritten below; reading it
		// afterwards would give half the screen and make offset zero.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenW = dm.widthPixels;
		// Example: a 1080-pixel screen and a 200-pixel line give (540 - 200) / 2 = 170, so the
		// image starts 170 pixels into its 540-pixel tab.
		offset = (screenW / num - bottomLineWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivBottomLine.setImageMatrix(matrix);
		
		// The view itself is then widened to one full tab width, so the shifted image still fits
		// inside it.
		lp = ivBottomLine.getLayoutParams();
		lp.width = dm.widthPixels / num;
		ivBottomLine.setLayoutParams(lp);
	}

	
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(final int position) {
			// With the example numbers, one = 170 * 2 + 200 = 540, one tab width, so page n places
			// the line at n * 540 pixels when the width divides evenly.
			int one = offset * 2 + bottomLineWidth;// 页卡1 -> 页卡2 偏移量
			switch (position) {
			case 0:
				// The new title turns orange only when arriving from the other page; the other
				// title is set to black every time.
				if(currIndex==1){
					runing.setTextColor(resources.getColor(R.color.orange));
				}
				soon.setTextColor(resources.getColor(R.color.black));
				break;
			case 1:
				if(currIndex==0){
					soon.setTextColor(resources.getColor(R.color.orange));
				}
				runing.setTextColor(resources.getColor(R.color.black));
				break;
			}
			// Built from currIndex before it is updated, so the slide runs from the old tab to the
			// new one, e.g. 0 to 540 when moving to page 1.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
			currIndex = position;
		}

		public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		}

		public void onPageScrollStateChanged(final int arg0) {
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(final int i) {
			index = i;
		}

		public void onClick(final View v) {
			// Changing the page fires onPageSelected, so tab taps reuse the same recolor-and-slide
			// path.
			mPager.setCurrentItem(index);
		}
	};
	
	@SuppressLint("Recycle")
	@Override
	public void onClick(final View v) {
		// 这个地方获取Fragment的事物与Activity中的"getSupportFragmentManager"方法一样，
		// 需要注意的依赖包为v4，而不是app。
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		// Both header ids do the same replacement; a click with any other id commits an empty
		// transaction.
		switch (v.getId()) {
		case R.id.head_btn_left:
			// Created once, then reused by both buttons and the back key.
			if (interestFragment == null) {
				interestFragment = new InterestFragment();
			}
			transaction.replace(R.id.content, interestFragment);
			break;
		case R.id.back:
			if (interestFragment == null) {
				interestFragment = new InterestFragment();
			}
			transaction.replace(R.id.content, interestFragment);
			break;
		}
		transaction.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("全部活动");
		// Focus lets the root view receive the key events handled by the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

				// Acts only on key release, so one press gives one replacement; returning true
				// consumes the back key so the activity does not also handle it.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					final FragmentManager fm = getFragmentManager();
					final FragmentTransaction transaction = fm.beginTransaction();
					if (interestFragment == null) {
						interestFragment = new InterestFragment();
					}
					transaction.replace(R.id.content, interestFragment);

					transaction.commit();
					return true;
				}
				return false;

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume under the same page name.
		AVAnalytics.onFragmentEnd("全部活动");
	}

}
