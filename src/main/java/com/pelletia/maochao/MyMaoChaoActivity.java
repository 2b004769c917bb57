/*
 * Screen with two swipeable fragment pages and a menu popup. A radio group and a ViewPager are
 * kept in step: checking a button moves to its page, and selecting a page checks the button at the
 * same index. The title bar's back image finishes the activity. Its right image toggles a dropdown
 * whose two rows each close it and open another activity.
 */
package com.pelletia.maochao;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelletia.maochao.adapter.MyFragmentPagerAdapter;
import com.pelletia.maochao.fragment.ActionOfMyMaoChaoFragment;
import com.pelletia.maochao.fragment.FootOfMyMaoChaoFragment;
import com.pelletia.view.ThumbnailView;
import com.pelletia.maochao.utils.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class MyMaoChaoActivity extends FragmentActivity implements View.OnClickListener {

	RadioGroup tabRadioGroup;
	/** 选项卡视图*/
	private List<Fragment> list;
	/** 滑动视图*/	
	ViewPager vp;
	ThumbnailView iv_menu;
	ThumbnailView iv_back;
	/** 选项卡按钮*/
	RadioButton rb_left, rb_right;
	RelativeLayout RelativeLayout;
	/** 蒙板容器*/
	private PopupWindow pwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the app-wide SysApplication instance.
		SysApplication.getInstance().addActivity(MyMaoChaoActivity.this);

		setContentView(R.layout.activity_my_mao_chao);

		initview();
		
		RelativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout);
		// Clicks on this layout reach onClick but fall to its default case, which does nothing.
		RelativeLayout.setOnClickListener(this);
		iv_back = (ThumbnailView)findViewById(R.id.mymaochao_back);
		iv_back.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}
				);
		iv_menu = (ThumbnailView)findViewById(R.id.mymaochao_titleright_img);
		iv_menu.setOnClickListener(this);
		
		// The popup is built here, before any click can reach onClick, which calls methods on
		// pwindow.
		initPopupWindowView();


	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		tabRadioGroup = (RadioGroup) findViewById(R.id.mymaochoo_tab_selector);

		tabRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.mymaochao_radiobutton_left:// 选项卡一的时候 vp切换到view片段一
							vp.setCurrentItem(0);
							break;
						
						case R.id.mymaochao_radiobutton_right:
							vp.setCurrentItem(1);
							break;
						}
					}
				});

		// List order fixes the page indices: 0 is the action fragment and 1 the foot fragment,
		// matching the radio cases 0 and 1 above.
		list = new ArrayList<Fragment>();
		vp = (ViewPager) findViewById(R.id.mymaochao_pager);
		// 添加视图
		list.add(new ActionOfMyMaoChaoFragment());
		list.add(new FootOfMyMaoChaoFragment());

		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				list));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Assumes the group's children are the two RadioButtons in page order. Checking one
			// fires onCheckedChanged, which calls setCurrentItem with the same index, so no
			// further page change follows.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) tabRadioGroup.getChildAt(position)).setChecked(true);

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.mymaochao_titleright_img:
			if (pwindow.isShowing()) {
				pwindow.dismiss();
			}
			else {
				// Shows the popup under the menu image, 5 pixels lower; the same image closes it
				// if it is already open.
				pwindow.showAsDropDown(v,0,5);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 	构造右上角的蒙版
	 */
	private void initPopupWindowView() {

		// Inflated with no parent, since the PopupWindow supplies its own container.
		View v = getLayoutInflater().inflate(R.layout.mymaochaomenu, null, false);

		LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.ll1);
		ll1.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						pwindow.dismiss();
						Intent intent = new Intent(MyMaoChaoActivity.this,NewsActivity.class);
						startActivity(intent);
					}
				}
				);

		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.ll2);
		ll2.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						pwindow.dismiss();
						Intent intent = new Intent(MyMaoChaoActivity.this,SalesStandingsActivity.class);
						startActivity(intent);
					}
				}
				);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pwindow = new PopupWindow(v);
		// One third of the screen width: for example, a 1080 px wide screen gives a 360 px popup.
		pwindow.setWidth(dm.widthPixels/3);
		pwindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, together with outside-touchable and focusable, lets a tap outside
		// the popup or the back key dismiss it.
		pwindow.setBackgroundDrawable(new BitmapDrawable());
		pwindow.setOutsideTouchable(true);// 设置list外部可点
		pwindow.setFocusable(true);// 设置可获取焦点
	}

}
