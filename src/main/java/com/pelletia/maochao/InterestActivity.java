/*
 * Builds a tabbed interest screen. A worker thread posts the user's stored token to fetch project
 * tags, and the main-thread handler turns each tag into a clickable label in a horizontal strip.
 * The handler then binds a ViewPager to up to six prebuilt fragments. Selecting a page turns its
 * label red and scrolls the strip, using the swipe direction recorded in right by onPageScrolled.
 * vPager and TAB_COUNT are set only in the handler, so MyPageChangeListener must run after the
 * tags arrive. ChanpinAdapter renders product rows with FinalBitmap thumbnails.
 */
package com.pelletia.maochao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.Chanpin;
import com.pelletia.entity.InterestTag;
import com.pelletia.maochao.fragment.Interest1;
import com.pelletia.maochao.fragment.Interest2;
import com.pelletia.maochao.fragment.Interest3;
import com.pelletia.maochao.fragment.Interest4;
import com.pelletia.maochao.fragment.Interest5;
import com.pelletia.maochao.fragment.Interest6;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class InterestActivity extends FragmentActivity {
	public static String PATH = "http://mc.app-backend.example/project/index";
	/**
	 * 导航条
	 */
	private ProgressDialog progressDialog = null;
	private LinearLayout linearLayout;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * True only while the pager reports the dragging state, so direction is recorded only for user
	 * swipes.
	 */
	private Boolean isScrolling;
	/**
	 * Pixel offset from the previous onPageScrolled call, starting at -1 so the first comparison
	 * always sees a change.
	 */
	private int lastValue;
	/**
	 * Set from swipe direction and cleared by label taps; onPageSelected reads it to decide
	 * whether to scroll the strip forward.
	 */
	private Boolean right;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	/**
	 * 标签
	 */
	public String[] tag_id;
	List<InterestTag> listInterestTag = null;
	ThumbnailView xqwback;
	/**
	 * Number of fetched tags; the pager shows at most six pages, so with 8 tags only labels 0–5
	 * have pages.
	 */
	private static int TAB_COUNT;
	private FinalBitmap fb;
	final List<Chanpin> data = new ArrayList<Chanpin>();
	public ChanpinAdapter adapter = new ChanpinAdapter(data);
	Interest1 interest1;
	Interest2 interest2;
	Interest3 interest3;
	Interest4 interest4;
	Interest5 interest5;
	Interest6 interest6;
	private ViewPager vPager = null;
	@SuppressWarnings("unused")
	private ImageView cursor = null;
	private static int lineWidth = 0;
	private static int offset = 0;
	@SuppressWarnings("unused")
	private int current_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest);
		// The label strip is built in code and attached to the HorizontalScrollView only once the
		// handler has the tags.
		isScrolling = false;
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hs);
		xqwback = (ThumbnailView) findViewById(R.id.xqwback);
		xqwback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lastValue = -1;
		getIntreestTag();
		// The fragments are created after the fetch thread starts, but the handler runs on the
		// main thread only after onCreate returns, so they exist before the pager adapter uses
		// them.
		interest1 = new Interest1();
		interest2 = new Interest2();
		interest3 = new Interest3();
		interest4 = new Interest4();
		interest5 = new Interest5();
		interest6 = new Interest6();
	}

	Handler Shandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the getIntreestTag thread; a null list means the fetch or parse
			// failed.
			if (msg.what == 1) {
				if (listInterestTag != null) {
					for (int i = 0; i < listInterestTag.size(); i++) {
						final int id=i;
						// Each tag becomes a background-drawn RelativeLayout with a centered,
						// space-padded name, and its id is its index; only the first starts red to
						// match the pager's initial page 0.
						RelativeLayout tagLayout = new RelativeLayout(InterestActivity.this);
						tagLayout.setBackgroundResource(R.drawable.tagbg);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						TextView tagName = new TextView(InterestActivity.this);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						tagName.setTextSize(16);
						tagName.setText(" " + listInterestTag.get(i).getTag_name() + " ");
						if (i == 0) {
							tagName.setTextColor(Color.RED);
						}
						tagLayout.setId(id);
						tagLayout.addView(tagName, params);
						tagLayout.setOnClickListener(new MyOnClickListener(id){
							@Override
							public void onClick(View arg0) {
								// Clearing right before switching lets onPageSelected scroll
								// forward for targets at index 3 or above, even if an earlier
								// swipe set right.
								right = false;
								vPager.setCurrentItem(id);
							}
						});
						linearLayout.addView(tagLayout);
					}
					// The strip is added after all labels exist, and the spinner from
					// getIntreestTag is dismissed here or in the failure branch.
					horizontalScrollView.addView(linearLayout);
					progressDialog.dismiss();
					// tag_id holds the tags' ids in the same order as the labels and pages.
					tag_id = new String[listInterestTag.size()];
					for (int i = 0; i < listInterestTag.size(); i++) {
						tag_id[i] = listInterestTag.get(i).getTag_id();
					}
					if (!listInterestTag.isEmpty()) {
						listInterestTag.get(0).getTag_name();
					}
					TAB_COUNT = listInterestTag.size();
					vPager = (ViewPager) findViewById(R.id.vPager);
					// Runs only after vPager is found and TAB_COUNT is set, since the adapter's
					// getCount depends on them.
					MyPageChangeListener();
				} else {
					// The failure path closes the spinner and shows a load-failed toast, leaving
					// the strip and pager empty.
					progressDialog.dismiss();
					Toast.makeText(InterestActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public void MyPageChangeListener() {
		final TextView[] views = { text1, text2, text3, text4, text5, text6 };
		// getItem returns the prebuilt fragment instances; indexes above 5 would yield null, which
		// getCount's cap of 6 prevents.
		vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return Math.min(TAB_COUNT, 6);
			}
			@Override
			public Fragment getItem(int index) {
				Fragment fragment = null;
				switch (index) {

				case 0:
					fragment = interest1;
					break;
				case 1:
					fragment = interest2;
					break;
				case 2:
					fragment = interest3;
					break;
				case 3:
					fragment = interest4;
					break;
				case 4:
					fragment = interest5;
					break;
				case 5:
					fragment = interest6;
					break;
				}
				return fragment;
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int one = offset * 2 + lineWidth;
			@Override
			public void onPageSelected(int index) {
				// Every label is reset to black and the selected one set red, so exactly one label
				// is highlighted.
				RelativeLayout tagLayout = (RelativeLayout) linearLayout.getChildAt(index);
				TextView name = (TextView) tagLayout.getChildAt(0);
				for (int i = 0; i < listInterestTag.size(); i++) {
					RelativeLayout tagLayout2 = (RelativeLayout) linearLayout.getChildAt(i);
					TextView name2 = (TextView) tagLayout2.getChildAt(0);
					name2.setTextColor(Color.BLACK);
				}
				name.setTextColor(Color.RED);
				// For page 3 or later the strip scrolls forward by that label's width unless a
				// swipe set right; for pages 0–2 it always scrolls back by the label's width.
				// Tapping label 4 therefore scrolls the strip forward by label 4's width.
				if (index>=3) {
					if (!right){
						horizontalScrollView.smoothScrollBy(linearLayout.getChildAt(index).getWidth(), 0);
					}
				}
				if (index<3) {
					horizontalScrollView.smoothScrollBy(-linearLayout.getChildAt(index).getWidth(), 0);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (isScrolling) {
					// 表示正在向右滑
					if (lastValue > arg2) {
						right = true;
					}
					// 表示正在向左滑
					else if (lastValue < arg2) {
						right = false;
					}
				}
				// Updated on every callback, even when not dragging, so the next drag compares
				// against a fresh offset.
				lastValue = arg2;
			}
			@Override
			public void onPageScrollStateChanged(int index) {
				// State 1 is the pager's dragging state; idle and settling both clear isScrolling.
				if (index == 1) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}
			}
		});
	}

	private void getIntreestTag() {
		// This spinner stays up until the handler dismisses it on either the success or the
		// failure branch.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				SharedPreferences sp = getSharedPreferences("maochao", MODE_PRIVATE);
				// The token comes from the "maochao" preferences; if none is saved, an empty
				// string is sent.
				String token = sp.getString("token", "");
				params.put("token", token);
				String PATH = "http://mc.app-backend.example/project/get_project_tags";
				String result = HTTPTools.DatebyparamsPost(params, PATH);
				// Assigned on the worker thread and read by the handler after the message, so the
				// list is in place before it is used.
				listInterestTag = JsonTools.getIntreestTag(result);
				Shandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public class ChanpinAdapter extends BaseAdapter {
		public ChanpinAdapter() {

		}

		public ChanpinAdapter(List<Chanpin> data) {
			this.data = data;
		}

		public void setData(List<Chanpin> data) {
			this.data = data;
		}

		private List<Chanpin> data;

		@Override
		public int getCount() {
			// A null list counts as empty instead of failing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call reuses convertView when one is given, re-fetches all child views, and
			// decodes the default image from a raw resource with a sample size of 5 so
			// placeholders are smaller than the source.
			final Chanpin Chanpin1 = data.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(InterestActivity.this).inflate(R.layout.interest_item, null);
			}
			fb = FinalBitmap.create(InterestActivity.this);
			SmartImageView2 ivlogo = (SmartImageView2) convertView.findViewById(R.id.xmicon);
			ImageView ivchanpin01 = (ImageView) convertView.findViewById(R.id.chanpin01);
			ImageView ivchanpin = (ImageView) convertView.findViewById(R.id.chanpin);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			TextView tvjieshao1 = (TextView) convertView.findViewById(R.id.jieshao1);
			TextView addtime = (TextView) convertView.findViewById(R.id.addtime);
			TextView joined_people_number = (TextView) convertView.findViewById(R.id.joined_people_number);
			InputStream is = getResources().openRawResource(R.drawable.default_image);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 5;
			Bitmap default_image = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
			}
			ivlogo.setImageUrl(Chanpin1.getAdmin_avatar());
			// A thumbnail view is shown only when its URL is present; otherwise it is hidden, so a
			// reused row never shows an earlier item's image.
			if (Chanpin1.getThumb_one() != null) {
				ivchanpin01.setVisibility(View.VISIBLE);
				fb.display(ivchanpin01, Chanpin1.getThumb_one(), default_image);
			} else {
				ivchanpin01.setVisibility(View.GONE);
			}
			if (Chanpin1.getThumb_two() != null) {
				ivchanpin.setVisibility(View.VISIBLE);
				fb.display(ivchanpin, Chanpin1.getThumb_two(), default_image);
			} else {
				ivchanpin.setVisibility(View.GONE);
			}
			tvTitle.setText(Chanpin1.getTitle());
			tvjieshao1.setText(Chanpin1.getDescription());
			addtime.setText(Chanpin1.getAddtime());
			// Shows the joined count inside a sign-up sentence.
			joined_people_number.setText("已有" + Chanpin1.getJoined_people_number() + "人报名");
			return convertView;
		}
	}
	/**
	 * Switches the pager to the index it was built with; the tag labels subclass it and override
	 * onClick to also clear right.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			vPager.setCurrentItem(index);
		}
	};
}
