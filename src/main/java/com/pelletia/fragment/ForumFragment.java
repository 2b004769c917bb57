/*
 * Shows a four-tab forum screen: a ViewPager holding four child fragments, a row of four tab
 * labels, and an underline image that slides under the selected tab. onCreateView builds the pager
 * and sizes the underline. Page swipes, tab clicks and results returned from the posting screen
 * each recolor the labels, move the underline and update flag, the tab index passed to the posting
 * screen. The header's right button opens the posting screen when a token exists and the login
 * screen otherwise. A back-key listener installed in onResume finishes the activity and exits the
 * process only on two presses within two seconds.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.PostForumActivity;
import com.pelletia.maochao.adapter.MyFragmentPagerAdapter;
import com.pelletia.base.App;
import com.pelletia.maochao.R;
import com.pelletia.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends Fragment implements View.OnClickListener {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ma = activity;
	}

	public static final int num = 4;
	private View view;

	private List<Fragment> list = null;

	private Activity ma;

	private TextView headTitle;
	private ImageView headBtnRight;

	private ViewPager mPager;

	/**
	 * 动画图片
	 */
	private ImageView ivLine;

	private TextView idea;
	private TextView product;
	private TextView star;
	private TextView shop;

	/**
	 * 动画图片宽度
	 */
	private int ivLineWidth;

	/**
	 * 页卡切换后的编号
	 */
	private int currIndex = 0;
	/**
	 * 动画图片移动的偏移量
	 */
	private int offest = 0;

	/**
	 * 控件显示属性
	 */
	private ViewGroup.LayoutParams lp;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_forum,null);
		initView(view);
		InitWidth(view);
		// Tab 0 starts highlighted, which matches the initial values of currIndex and flag.
		idea.setTextColor(this.getResources().getColor(R.color.orange));
		return view;
	}

	private void initView(View view) {
		headTitle = (TextView) view.findViewById(R.id.head_title);// 标题
		headBtnRight = (ImageView) view.findViewById(R.id.head_btn_right);// 发表图标
		headBtnRight.setBackgroundResource(R.drawable.icon_edit);// 右按钮背景设置
		headTitle.setText(R.string.forum);// 设置标题
		headBtnRight.setOnClickListener(this);

		idea = (TextView) view.findViewById(R.id.text_chuanyi);
		product = (TextView) view.findViewById(R.id.text_chanping);
		star = (TextView) view.findViewById(R.id.text_star);
		shop = (TextView) view.findViewById(R.id.text_dianpu);

		idea.setOnClickListener(new MyOnClickListener(0));
		product.setOnClickListener(new MyOnClickListener(1));
		star.setOnClickListener(new MyOnClickListener(2));
		shop.setOnClickListener(new MyOnClickListener(3));

        // Forces the header button to a 20dp square, converted to pixels by PixelUtil.
        ViewGroup.LayoutParams params = headBtnRight.getLayoutParams();
		params.height = PixelUtil.dp2px(20);
		params.width = PixelUtil.dp2px(20);
		headBtnRight.setLayoutParams(params);

        //碎片集合
		list = new ArrayList<>();
		// Insertion order fixes the page indices: idea 0, product 1, star 2, shop 3. The
		// MyOnClickListener indices, the cases in onPageSelected and result codes 1 to 4 in
		// onActivityResult all rely on this order.
		list.add(new IdeaForumFragment());
		list.add(new ProductForumFragment());
		list.add(new StarForumFragment());
		list.add(new ShopForumFragment());
        mPager = (ViewPager)view.findViewById(R.id.interest_forum_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),list));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void InitWidth(View v) {
		ivLine = (ImageView) v.findViewById(R.id.iv_bottom_line);
        // This reads the width declared in the layout, not a measured width. A fixed size gives
        // pixels, while match_parent or wrap_content would give their negative constants.
        ivLineWidth = ivLine.getLayoutParams().width;
		//获取手机屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
		// This centers the line inside one quarter of the screen. For example, a 1080px screen and
		// a 100px line give (270 - 100) / 2 = 85.
		offest = (screenW/4 - ivLineWidth) / 2; //动画移动的偏移量

		Matrix matrix = new Matrix();
		// Shifts the drawn image right by offest inside the view, so at rest it sits centered
		// under tab 0.
		matrix.postTranslate(offest, 0);
		ivLine.setImageMatrix(matrix);

        lp = ivLine.getLayoutParams();
		// The view is widened to a full quarter, but ivLineWidth keeps the earlier width. That
		// keeps 2*offest + ivLineWidth close to screenW/4, up to integer rounding.
		lp.width = dm.widthPixels/4;
        ivLine.setLayoutParams(lp);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_btn_right:
				// A null token is treated as not logged in, so the login screen opens instead of
				// the posting screen.
				if (App.getInstance().getToken() != null) {
					Intent postIntent = new Intent(getActivity(),
							PostForumActivity.class);
					// Passes the currently selected tab index to the posting screen.
					postIntent.putExtra("flag", flag);
					// The request code is never checked on return, because onActivityResult
					// branches on resultCode alone.
					startActivityForResult(postIntent, 1);
				} else {
					Intent loginIntent = new Intent(getActivity(),
                            LoginActivity.class);
					getActivity().startActivity(loginIntent);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // This is the distance of one tab step. With the numbers above it is 85*2 + 100 = 270px.
        int one = offest * 2 + ivLineWidth;
        // Result codes 1 to 4 select tab resultCode-1: a new adapter is set, the pager jumps to
        // that tab, the labels are recolored and flag is updated.
        switch (resultCode) {
			case 1:
				mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),list));
				mPager.setCurrentItem(0);
				idea.setTextColor(this.getResources().getColor(R.color.orange));
				product.setTextColor(this.getResources().getColor(R.color.black));
				star.setTextColor(this.getResources().getColor(R.color.black));
				shop.setTextColor(this.getResources().getColor(R.color.black));
				flag = 0;
			break;
			case 2:
				mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
				mPager.setCurrentItem(1);
				product.setTextColor(this.getResources().getColor(R.color.orange));
				idea.setTextColor(this.getResources().getColor(R.color.black));
				star.setTextColor(this.getResources().getColor(R.color.black));
				shop.setTextColor(this.getResources().getColor(R.color.black));
				flag = 1;
			break;
			case 3:
                mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
				mPager.setCurrentItem(2);
				star.setTextColor(this.getResources().getColor(R.color.orange));
				idea.setTextColor(this.getResources().getColor(R.color.black));
				product.setTextColor(this.getResources().getColor(R.color.black));
				shop.setTextColor(this.getResources().getColor(R.color.black));
				flag = 2;
			break;
            case 4:
                mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),list));
                mPager.setCurrentItem(3);
                shop.setTextColor(this.getResources().getColor(R.color.orange));
                idea.setTextColor(this.getResources().getColor(R.color.black));
                product.setTextColor(this.getResources().getColor(R.color.black));
                star.setTextColor(this.getResources().getColor(R.color.black));
                flag = 3;
            break;
            }

			// Result code 0 leaves the underline in place. Any other code slides it from
			// currIndex*one to (resultCode-1)*one; for example, tab 0 to tab 2 with one = 270
			// moves it from 0 to 540px.
			if(resultCode != 0) {
                Animation animation = new TranslateAnimation(one*currIndex, one*(resultCode-1), 0, 0);
                // Fill-after keeps the line drawn at its end position while its layout position
                // stays at tab 0. That is why each animation starts from currIndex*one rather than
                // 0.
                animation.setFillAfter(true);
                animation.setDuration(300);
                ivLine.startAnimation(animation);
                // Records where the underline now rests, so the next animation starts from there.
                currIndex = resultCode - 1;
            }
	}

	/**
	 * Only onPageSelected does any work; the scroll callbacks are empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same step size as in onActivityResult, derived from the values set in InitWidth.
            int one = offest*2+ivLineWidth;
            switch (position) {
                case 0 :
                    idea.setTextColor(getResources().getColor(R.color.orange));
                    product.setTextColor(getResources().getColor(R.color.black));
                    star.setTextColor(getResources().getColor(R.color.black));
                    shop.setTextColor(getResources().getColor(R.color.black));
                    flag = 0;
                    break;
                case 1 :
                    product.setTextColor(getResources().getColor(R.color.orange));
                    idea.setTextColor(getResources().getColor(R.color.black));
                    star.setTextColor(getResources().getColor(R.color.black));
                    shop.setTextColor(getResources().getColor(R.color.black));
                    flag = 1;
                    break;
                case 2 :
                    star.setTextColor(getResources().getColor(R.color.orange));
                    idea.setTextColor(getResources().getColor(R.color.black));
                    product.setTextColor(getResources().getColor(R.color.black));
                    shop.setTextColor(getResources().getColor(R.color.black));
                    flag = 2;
                    break;
                case 3 :
                    shop.setTextColor(getResources().getColor(R.color.orange));
                    idea.setTextColor(getResources().getColor(R.color.black));
                    product.setTextColor(getResources().getColor(R.color.black));
                    star.setTextColor(getResources().getColor(R.color.black));
                    flag = 3;
                    break;
            }

            // Slides from the previous tab to the new one. Going from tab 1 to tab 3 with one =
            // 270 animates from 270 to 810px.
            Animation animation = new TranslateAnimation(currIndex*one,position*one,0,0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivLine.startAnimation(animation);
            currIndex = position;
        }
	}

	/**
	 * Each tab label carries a fixed page index. A click only moves the pager; recoloring and
	 * animation follow through onPageSelected when the page actually changes.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}


    /**
     * Time in milliseconds of the last back press. Starting at 0 means the first press always
     * shows the toast.
     */
    private long exitTime = 0;

    //当前页卡编号，发帖时传给发帖页面
    private int flag = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Analytics start here is paired with the end call in onPause under the same label.
        AVAnalytics.onFragmentStart("新鲜猫屎");
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener. This is redone on every resume because focus may have moved away.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. Its press and all other keys
                // return false, so they are handled normally.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    exit();
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    public void exit() {
        // A press more than 2000ms after the previous one only shows the toast and restarts the
        // window; a second press inside the window exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getActivity(), "再按一次退出猫巢", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            getActivity().finish();
            // After finishing the activity, the whole process is terminated as well.
            System.exit(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd("新鲜猫屎");
    }

}
