/*
 * Shows a filterable list of interest groups: cached rows from the local database appear first,
 * then a network request replaces them. One popup with three list columns serves the area, status
 * and ranking tabs; each tab hides the columns it doesn't use and empties the adapters of the
 * others. Choosing a row stores its id in a shared string field (provinceId, cityId, statusId,
 * billId), getUrl builds a query from all of them, and chooseCityAsy swaps in the result.
 * Pull-to-refresh and load-more reuse the same fields together with the page counter. initView
 * must run before initData, because initData configures views that initView looks up.
 */
package com.pelletia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.activity.MainActivity;
import com.pelletia.adapter.InterestAdapter;
import com.pelletia.entity.City;
import com.pelletia.entity.Interest;
import com.pelletia.entity.Province;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.utils.NetworkConnect;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the header buttons and the three filter tabs, and as XListView
 * listener for pull-to-refresh and load-more.
 */
public class AllInterestFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private TextView headTitle;
	private ImageView headBtnLeft;
	private ImageView headBtnRight;
	private RelativeLayout area;
	private RelativeLayout status;
	private RelativeLayout billboard;
	private ListView provinceListView;
	private ListView listView2;
	private ListView listView3;
	private TextView textArea;
	private TextView textStatus;
	private TextView textBillBoard;
	/**
	 * The single popup shared by all three tabs; its dismiss override resets every tab's
	 * decoration.
	 */
	private areaPop pop;
	/**
	 * Filter ids are kept as strings; "0" means no filter and getUrl leaves such a value out of
	 * the query.
	 */
	private String cityId;
	private String statusId;
	private ImageView areaImage1;
	private ImageView areaImage2;
	private ImageView statusImage1;
	private ImageView statusImage2;
	private ImageView billBoardImage1;
	private ImageView billBoardImage2;
	private XListView interestList;
	/**
	 * Adapters are kept in fields so that opening one tab can empty the others' adapters.
	 */
	private provinceAdapter provinceAdapter_2;
	private cityAdapter cityadapter;
	private java.util.List<Province> provinces;
	private java.util.List<String> statusList;
	private java.util.List<String> billboardList;
	private statusAdapter statusadapter;
	private statusAdapter billboardadapter;
	/**
	 * The same list object is handed to interestAdapter, so loadAsy can append to it and then
	 * notify the adapter.
	 */
	private java.util.List<Interest> interests;
	private InterestAdapter interestAdapter;
	private String headUrl;
	private String billId;
	private String page;
	private RelativeLayout interestBackground;
	/**
	 * animation plays on the list when the popup opens; interestMiss plays when it closes and
	 * hides the overlay once it ends.
	 */
	Animation animation;
	Animation interestMiss;
	private LayoutInflater inflater;
	private String provinceId;
	private InterestFragment interestFragment;
	private FinalDb fdb;
	/**
	 * Shown as the list's last refresh time; it keeps this placeholder until onRefresh stores a
	 * formatted clock time.
	 */
	String time = "未记录";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_interest, null);
		// Order matters: initData calls methods on interestList and the popup lists, which
		// initView assigns.
		initView(view);
		initData();
		return view;
	}

	private void initData() {

		fdb = FinalDb.create(getActivity(), "maochao");
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.interest_alpha);
		interestMiss = AnimationUtils.loadAnimation(getActivity(),
				R.anim.interest_back);
		// setFillAfter keeps each animation's final frame after it ends instead of snapping back.
		animation.setFillAfter(true);
		interestMiss.setFillAfter(true);
		interests = new ArrayList<Interest>();
		provinces = new ArrayList<Province>();
		statusList = new ArrayList<String>();
		billboardList = new ArrayList<String>();
		// The position of each label plus one becomes statusId in statusAdapter, e.g. the third
		// label sends status=3 and the fourth sends 4.
		statusList.add("招募中");
		statusList.add("即将开始");
		statusList.add("已结束");
		statusList.add("全部");
		// Ranking rows map the same way: position 0 gives billId "1" and position 1 gives "2".
		billboardList.add("推荐社团");
		billboardList.add("热门社团");
		headUrl = ServicePath.HEADURL + "project";
		// Defaults mean no area or status filter, first ranking, first page; getUrl still sends
		// sort=1 because it only omits "0".
		cityId = "0";
		statusId = "0";
		billId = "1";
		page = "1";
		provinceId = "0";
		interestList.setPullLoadEnable(true);
		interestList.setRefreshTime(time);
		interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// XListView puts a header row at position 0, so arg2-1 indexes interests, e.g.
				// tapping the first group gives arg2=1 and index 0; the bounds check ignores
				// header and footer taps.
				if(arg2-1>=0 && arg2-1<interests.size()){
					Intent intent = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent.putExtra("id", interests.get(arg2-1).getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}

			}
		});
		// Compares each move's y with the previous event's to slide MainActivity's tab bar in or
		// out; returning false leaves the touch to the list so it still scrolls.
		interestList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Animation up = AnimationUtils.loadAnimation(getActivity(),
						R.anim.actionbar_up);
				Animation dowm = AnimationUtils.loadAnimation(getActivity(),
						R.anim.actionbar_down);
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Finger moving down shows the tab bar, moving up hides it
					float step = y - mMotionY;
					if (step > 0) {
						if (MainActivity.tag_layout.getVisibility() == View.GONE) {
							MainActivity.tag_layout.startAnimation(up);
							MainActivity.tag_layout.setVisibility(View.VISIBLE);
						}
					} else {
						if (MainActivity.tag_layout.getVisibility() == View.VISIBLE) {
							MainActivity.tag_layout.startAnimation(dowm);
							MainActivity.tag_layout.setVisibility(View.GONE);
						}

					}
					// Storing the current y makes the next move compare against this event rather
					// than the original press.
					mMotionY = y;
					break;
				}

				return false;
			}
		});

		// Cached rows show at once; ShowInterestAsy later replaces them with the network list.
		loadfromloacl();
		new ShowInterestAsy().execute();
	}

	private void initView(View view) {
		headTitle = (TextView) view.findViewById(R.id.head_title);
		headBtnRight = (ImageView) view.findViewById(R.id.head_btn_right);
		headBtnLeft = (ImageView) view.findViewById(R.id.head_btn_left);
		headBtnLeft.setOnClickListener(this);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		area = (RelativeLayout) view.findViewById(R.id.area);
		status = (RelativeLayout) view.findViewById(R.id.status);
		billboard = (RelativeLayout) view.findViewById(R.id.billboard);
		textArea = (TextView) view.findViewById(R.id.btn_area);
		textStatus = (TextView) view.findViewById(R.id.btn_status);
		textBillBoard = (TextView) view.findViewById(R.id.btn_list);
		areaImage1 = (ImageView) view.findViewById(R.id.area_image1);
		areaImage2 = (ImageView) view.findViewById(R.id.area_image2);
		statusImage1 = (ImageView) view.findViewById(R.id.status_image1);
		statusImage2 = (ImageView) view.findViewById(R.id.status_image2);
		billBoardImage1 = (ImageView) view.findViewById(R.id.billboard_image1);
		billBoardImage2 = (ImageView) view.findViewById(R.id.billboard_image2);
		interestList = (XListView) view.findViewById(R.id.list_interest);
		interestList.setXListViewListener(this);
		interestBackground = (RelativeLayout) view
				.findViewById(R.id.interest_background);
		inflater = LayoutInflater.from(getActivity());
		// The popup content is inflated once and holds all three columns; onClick only toggles
		// their visibility and adapters.
		View view1 = inflater.inflate(R.layout.pop_chose_interest, null);
		provinceListView = (ListView) view1.findViewById(R.id.list1);
		listView2 = (ListView) view1.findViewById(R.id.list2);
		listView3 = (ListView) view1.findViewById(R.id.list3);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		headBtnRight.setVisibility(View.INVISIBLE);
		headTitle.setText("社团");
		pop = new areaPop();
		pop.setContentView(view1);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Default height is two thirds of screen width, e.g. 1080 px wide gives 720; the status
		// and ranking tabs switch to WRAP_CONTENT and areaPop.dismiss restores this value.
		pop.setHeight(dm.widthPixels / 3 * 2);
		// A non-null background together with outside touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popwin_anim_style);
		area.setOnClickListener(this);
		status.setOnClickListener(this);
		billboard.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		FragmentManager fm = getFragmentManager();
		// Committed at the end of every click; only the two back cases add a replace, so for the
		// tabs the commit carries no operation.
		FragmentTransaction transaction = fm.beginTransaction();
		// All three columns are made visible first; each tab case then hides the ones it doesn't
		// use.
		provinceListView.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.VISIBLE);
		switch (arg0.getId()) {
		case R.id.head_btn_left:
			// The InterestFragment is created once and reused by both back buttons and the back
			// key.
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
		case R.id.area:
			// Area uses two thirds of screen width because the province and city columns are both
			// shown, e.g. 1080 px gives 720.
			pop.setWidth(dm.widthPixels / 3 * 2);
			// Tapping a tab while the popup is open closes it through areaPop.dismiss.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// The dimming overlay is shown only when the list has rows to cover.
				if (interests.size() > 0) {
					interestBackground.setVisibility(View.VISIBLE);
				}
				interestList.startAnimation(animation);
				listView3.setVisibility(View.GONE);
				pop.showAsDropDown(arg0, 0, 0);
				areaImage1.setVisibility(View.GONE);
				areaImage2.setVisibility(View.VISIBLE);
				textArea.setTextColor(textArea.getResources().getColor(
						R.color.orange));
				// The other tabs' adapters get empty lists so their rows don't remain in the
				// shared popup columns.
				if (statusadapter != null) {
					java.util.List<String> temList = new ArrayList<String>();
					statusadapter.setStatus(temList);
					statusadapter.notifyDataSetInvalidated();
				}
				if (billboardadapter != null) {
					java.util.List<String> tempBill = new ArrayList<String>();
					billboardadapter.setStatus(tempBill);
					billboardadapter.notifyDataSetInvalidated();
				}
			}
			// Runs on every area click, whether that click opened or closed the popup.
			new ShowCityAsy().execute();
			break;
		case R.id.status:
			// Status uses only listView2 at one third of screen width.
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setWidth(dm.widthPixels / 3);
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				if (interests.size() > 0) {
					interestBackground.setVisibility(View.VISIBLE);
				}
				interestList.startAnimation(animation);
				listView3.setVisibility(View.GONE);
				provinceListView.setVisibility(View.GONE);
				pop.showAsDropDown(arg0, 0, 0);
				statusImage1.setVisibility(View.GONE);
				statusImage2.setVisibility(View.VISIBLE);
				textStatus.setTextColor(textArea.getResources().getColor(
						R.color.orange));
				if (provinceAdapter_2 != null) {
					java.util.List<Province> tempList = new ArrayList<Province>();
					provinceAdapter_2.setProvinces(tempList);
					provinceAdapter_2.notifyDataSetInvalidated();
				}
				if (billboardadapter != null) {
					java.util.List<String> tempBill = new ArrayList<String>();
					billboardadapter.setStatus(tempBill);
					billboardadapter.notifyDataSetInvalidated();
				}
				listView2.setBackgroundColor(0xffefefef);
				provinceListView.setBackgroundColor(0xffefefef);
				// A new adapter is built on each opening so its highlight is read from the current
				// statusId.
				statusadapter = new statusAdapter(statusList, getActivity(),
						true);
				listView2.setAdapter(statusadapter);
			}
			break;
		case R.id.billboard:
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setWidth(dm.widthPixels / 3);
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				if (interests.size() > 0) {
					interestBackground.setVisibility(View.VISIBLE);
				}
				interestList.startAnimation(animation);
				provinceListView.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				pop.showAsDropDown(arg0, 0, 0);
				billBoardImage1.setVisibility(View.GONE);
				billBoardImage2.setVisibility(View.VISIBLE);
				textBillBoard.setTextColor(textArea.getResources().getColor(
						R.color.orange));
				provinceListView.setBackgroundColor(0xffefefef);
				// Ranking uses only listView3, with an adapter built fresh from the current
				// billId.
				billboardadapter = new statusAdapter(billboardList,
						getActivity(), false);
				if (statusadapter != null) {
					java.util.List<String> temList = new ArrayList<String>();
					statusadapter.setStatus(temList);
					statusadapter.notifyDataSetInvalidated();
				}
				if (provinceAdapter_2 != null) {
					java.util.List<Province> tempList = new ArrayList<Province>();
					provinceAdapter_2.setProvinces(tempList);
					provinceAdapter_2.notifyDataSetInvalidated();
					// The city adapter is emptied only inside this check, i.e. when a province
					// adapter exists.
					if (cityadapter != null) {
						java.util.List<City> teCities = new ArrayList<City>();
						cityadapter.setCities(teCities);
						cityadapter.notifyDataSetInvalidated();
					}
				}
				listView2.setBackgroundColor(0xffefefef);
				listView3.setAdapter(billboardadapter);
			}
			break;
		}
		transaction.commit();

	}

	/**
	 * The y position of the last touch event, used to tell the direction of the next move.
	 */
	private float mMotionY;

	/**
	 * Replaces interests with every cached row and binds a new adapter to it.
	 */
	private void loadfromloacl() {
		interests = fdb.findAll(Interest.class);
		interestAdapter = new InterestAdapter(interests, getActivity());
		interestList.setAdapter(interestAdapter);

	}

	/**
	 * Fills the province column from the database and the city column with the cities of the
	 * province matching provinceId.
	 */
	private void loadCityFromLocal() {
		provinces = fdb.findAll(Province.class);
		provinceAdapter_2 = new provinceAdapter(provinces, getActivity());
		provinceListView.setAdapter(provinceAdapter_2);
		new City("0", "全部");
		java.util.List<City> cities = new ArrayList<City>();
		// With provinceId "0" no city is added unless some province has id "0", so the city column
		// starts empty.
		for (Province p : provinces) {
			if (provinceId.equals(p.getId())) {
				cities.addAll(p.getCities());
			}
		}
		cityadapter = new cityAdapter(cities, getActivity(), provinceId);
		listView2.setAdapter(cityadapter);
		listView2.setBackgroundColor(0xffffffff);
	}

	/**
	 * Whichever tab opened the popup, dismissing it restores the default height, plays the closing
	 * animation, resets all three tabs' colors and arrows and sets window alpha back to 1.
	 */
	private class areaPop extends PopupWindow {

		@Override
		public void dismiss() {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// The area tab never sets a height, so it relies on this reset after the status or
			// ranking tab used WRAP_CONTENT.
			pop.setHeight(dm.widthPixels / 3 * 2);
			// The overlay is hidden only when the closing animation ends, so it stays visible
			// while the list fades back.
			interestMiss.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					interestBackground.setVisibility(View.GONE);
				}

			});
			interestList.startAnimation(interestMiss);
			textArea.setTextColor(textArea.getResources().getColor(
					R.color.black));
			textStatus.setTextColor(textArea.getResources().getColor(
					R.color.black));
			textBillBoard.setTextColor(textArea.getResources().getColor(
					R.color.black));
			areaImage1.setVisibility(View.VISIBLE);
			areaImage2.setVisibility(View.GONE);
			statusImage1.setVisibility(View.VISIBLE);
			statusImage2.setVisibility(View.GONE);
			billBoardImage1.setVisibility(View.VISIBLE);
			billBoardImage2.setVisibility(View.GONE);
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
			// Calling the superclass is what actually closes the window after the decoration
			// reset.
			super.dismiss();
		}
	}

	/**
	 * flag holds the highlighted province id as an int; the constructor parses provinceId, so a
	 * non-numeric id throws NumberFormatException.
	 */
	private class provinceAdapter extends BaseAdapter {
		private java.util.List<Province> provinces;
		private Context context;
		private LayoutInflater inflater;
		private int flag;

		public java.util.List<Province> getProvinces() {
			return provinces;
		}

		public void setProvinces(java.util.List<Province> provinces) {
			this.provinces = provinces;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public provinceAdapter(java.util.List<Province> provinces,
				Context context) {
			this.provinces = provinces;
			this.context = context;
			if (context != null) {
				inflater = LayoutInflater.from(context);
			}
			flag = Integer.parseInt(provinceId);
		}

		@Override
		public int getCount() {

			return provinces.size();
		}

		@Override
		public Object getItem(int arg0) {
			return provinces.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			final Province province = provinces.get(arg0);
			// A new row is inflated on every call instead of reusing arg1, so each row starts with
			// the layout's default colors and only the flagged province is highlighted.
			View view1 = inflater.inflate(R.layout.province_item, null);
			view1.setAlpha(1);
			final TextView provinceName = (TextView) view1
					.findViewById(R.id.province);
			provinceName.setText(province.getName());

			if (flag == Integer.valueOf(province.getId())) {
				view1.setBackgroundColor(0xffffffff);
				view1.setAlpha(1);
				provinceName.setTextColor(0xffbe0008);
			}
			view1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Choosing a province updates the fragment's provinceId and fills the city
					// column; no query is sent until a city is chosen.
					provinceId = province.getId();
					flag = Integer.valueOf(provinceId);
					provinceName.setTextColor(context.getResources().getColor(R.color.orange));
					java.util.List<City> cities = new ArrayList<City>();
					new City("0", "全部");
					cities.addAll(province.getCities());
					cityadapter = new cityAdapter(cities, context,
							province.getId());
					listView2.setAdapter(cityadapter);
					listView2.setBackgroundColor(0xffffffff);
					// Redraws the province column so the highlight moves to the new flag.
					provinceAdapter_2.notifyDataSetChanged();

				}
			});
			return view1;
		}
	}

	/**
	 * flag is the highlighted city id, parsed from cityId when the adapter is built.
	 */
	private class cityAdapter extends BaseAdapter {
		private java.util.List<City> cities;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * This field hides the fragment's provinceId, so queries from this adapter use the
		 * province it was built for.
		 */
		private String provinceId;
		private int flag;

		public cityAdapter(java.util.List<City> cities, Context context,
				String providerId) {
			this.cities = cities;
			this.context = context;
			this.provinceId = providerId;
			inflater = LayoutInflater.from(context);
			flag = Integer.parseInt(cityId);
		}

		public java.util.List<City> getCities() {
			return cities;
		}

		public void setCities(java.util.List<City> cities) {
			this.cities = cities;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return cities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			final City city = cities.get(arg0);
			// Recycled rows keep earlier colors, so the background and text color are set on every
			// call.
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.province_item, null);
			}
			arg1.setBackgroundColor(0xffffffff);

			final TextView cityText = (TextView) arg1
					.findViewById(R.id.province);
			cityText.setText(city.getName());
			if (flag == Integer.parseInt(city.getId())) {
				cityText.setTextColor(0xffbe0008);
			} else {
				cityText.setTextColor(0xff000000);
			}
			arg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					cityText.setTextColor(context.getResources().getColor(R.color.orange));
					cityadapter.notifyDataSetChanged();
					// cityId and flag are updated together so the redraw and later queries agree
					// on the chosen city.
					cityId = city.getId();
					flag = Integer.valueOf(cityId);
					textArea.setText(city.getName());
					String url = "";
					// A new filter starts again from the first page.
					page = "1";
					// With no province, neither province nor city is sent; with a province and
					// city "0", the whole province is queried. E.g. province "5", city "0" gives
					// "?&province=5&sort=1" with the default ranking.
					if ("0".equals(provinceId)) {
						url = getUrl(provinceId, "0", statusId, billId,
								page);
					} else {
						if ("0".equals(cityId)) {
							url = getUrl(provinceId, "0", statusId, billId,
									page);
						} else {
							url = getUrl(provinceId, cityId, statusId,
									billId, page);
						}
					}

					new chooseCityAsy(url).execute();

				}
			});
			return arg1;
		}
	}

	/**
	 * One adapter type serves both the status and the ranking column, chosen by isStatus; flag is
	 * the highlighted position. Stored ids are position plus one, so 1 is subtracted, e.g.
	 * statusId "3" gives flag 2; "0" also gives flag 0, the first row.
	 */
	private class statusAdapter extends BaseAdapter {
		private java.util.List<String> status;
		private Context context;
		private LayoutInflater inflater;
		private boolean isStauts;
		private int flag;
		/**
		 * Self reference for the click listener, where this would refer to the listener.
		 */
		private statusAdapter ctx;

		public statusAdapter(java.util.List<String> status, Context context,
				boolean isStatus) {
			this.status = status;
			this.context = context;
			inflater = LayoutInflater.from(context);
			isStauts = isStatus;
			if (isStatus) {
				if ("0".equals(statusId)) {
					flag = Integer.parseInt(statusId);
				} else {
					flag = Integer.parseInt(statusId) - 1;
				}
			} else {
				if ("0".equals(billId)) {
					flag = Integer.parseInt(billId);
				} else {
					flag = Integer.parseInt(billId) - 1;
				}
			}
			ctx = this;
		}

		public java.util.List<String> getStatus() {
			return status;
		}

		public void setStatus(java.util.List<String> status) {
			this.status = status;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return status.size();
		}

		@Override
		public Object getItem(int arg0) {
			return status.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			final String statuString = status.get(arg0);
			final View view1 = inflater.inflate(R.layout.province_item, null);
			final TextView statusTextView = (TextView) view1
					.findViewById(R.id.province);
			statusTextView.setText(statuString);
			view1.setBackgroundColor(0xefefef);
			// The id sent to the server is the one-based position, e.g. the second row gives "2".
			final String id = String.valueOf(arg0 + 1);
			if (flag == arg0) {
				statusTextView.setTextColor(0xffbe0008);
			} else {
				statusTextView.setTextColor(0xff000000);
			}
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// flag is set before invalidating so the redraw highlights the tapped row.
					flag = arg0;
					statusTextView.setTextColor(context.getResources().getColor(R.color.orange));
					ctx.notifyDataSetInvalidated();
					String url = "";
					if (isStauts) {
						statusId = id;
						page = "1";
						url = getUrl(provinceId, cityId, statusId, billId,
								page);
						textStatus.setText(statuString);
					} else {
						billId = id;
						page = "1";
						url = getUrl(provinceId, cityId, statusId, billId,
								page);
						textBillBoard.setText(statuString);
					}
					// The query always carries all current filters, with the page reset to 1.
					new chooseCityAsy(url).execute();
				}
			});
			return view1;
		}
	}

	/**
	 * Downloads the region list, parses it into provinces on the background thread, and builds
	 * both column adapters on the UI thread; a null result from a failed request or bad JSON shows
	 * a toast.
	 */
	private class ShowCityAsy extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String url = ServicePath.HEADURL;
			url += "_static/regions.json";
			String result = HTTPTools.DatebyparamsGet(url);
			if (result != null) {
				JSONArray array;
				try {
					array = new JSONArray(result);
					provinces = JsonTools.parseProvinces(array);
					return "success";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cities come from the province matching provinceId, as in loadCityFromLocal.
			if (result != null) {
				provinceAdapter_2 = new provinceAdapter(provinces,
						getActivity());
				provinceListView.setAdapter(provinceAdapter_2);
				new City("0", "全部");
				java.util.List<City> cities = new ArrayList<City>();
				for (Province p : provinces) {
					if (provinceId.equals(p.getId())) {
						cities.addAll(p.getCities());
					}
				}

				cityadapter = new cityAdapter(cities, getActivity(),
						provinceId);
				listView2.setAdapter(cityadapter);
				listView2.setBackgroundColor(0xffffffff);
			} else {
				Toast.makeText(getActivity(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the unfiltered project list, refreshes the local cache, and keeps the parsed list in
	 * loaded until onPostExecute shows it on the UI thread.
	 */
	private class ShowInterestAsy extends AsyncTask<Void, Void, String> {
		private List<Interest> loaded;

		@Override
		protected String doInBackground(Void... arg0) {
			String url = ServicePath.HEADURL;
			String result = HTTPTools.DatebyparamsGet(url + "project");
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					List<Interest> interests = JsonTools.parseInterests(array);
					loaded = interests;
					// After deleteAll, findById finds a row only when an id already appeared
					// earlier in the same response; that later occurrence updates the row instead
					// of saving a second one.
					fdb.deleteAll(Interest.class);
					for (int i = 0; i < interests.size(); i++) {

						if (fdb.findById(interests.get(i).getId(),
								Interest.class) == null) {
							fdb.save(interests.get(i));
						} else {
							fdb.update(interests.get(i));
						}

					}
					return "success";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				interests = loaded;
				interestAdapter = new InterestAdapter(interests, getActivity());
				interestList.setAdapter(interestAdapter);
			}
			// The refresh spinner stops whether or not the request succeeded.
			interestList.stopRefresh();
		}

	}

	/**
	 * Builds the query from the five ids in order: province, city, status, sort, page. Each is
	 * left out when "0", and page when "1". E.g. ("0","0","2","1","3") gives headUrl +
	 * "?&status=2&sort=1&page=3".
	 */
	private String getUrl(String id_1, String id_2, String id_3, String id_4,
			String id_5) {
		String province = "";
		String city = "";
		String status = "";
		String sort = "";
		String page = "";
		if (!"0".equals(id_1)) {
			province = "&province=" + id_1;
		}
		if (!"0".equals(id_2)) {
			city = "&city=" + id_2;
		}
		if (!"0".equals(id_3)) {
			status = "&status=" + id_3;
		}
		if (!"0".equals(id_4)) {
			sort = "&sort=" + id_4;
		}
		if (!"1".equals(id_5)) {
			page = "&page=" + id_5;
		}
		String url = headUrl + "?" + province + city + status + sort + page;
		return url;
	}

	/**
	 * Loads the first page for the current filters and replaces the list; on failure the list is
	 * emptied. The popup is dismissed either way.
	 */
	private class chooseCityAsy extends AsyncTask<Void, Void, List<Interest>> {
		private String url;

		public chooseCityAsy(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		protected List<Interest> doInBackground(Void... arg0) {
			String res = HTTPTools.DatebyparamsGet(url);
			if (res != null) {
				try {
					JSONObject object;
					object = new JSONObject(res);
					JSONArray array = object.getJSONArray("data");
					return JsonTools
							.parseInterests(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Interest> interests2) {
			super.onPostExecute(interests2);
			// time only changes in onRefresh, so a filter change shows the previous refresh time.
			interestList.setRefreshTime(time);
			if (interests2 != null) {
				// The adapter receives the same list object, so load-more appends to what it
				// shows.
				interests = interests2;
				interestAdapter.setInterests(interests);
				interestAdapter.notifyDataSetInvalidated();
			} else {
				// A null result, from a failed request or bad JSON, clears the list instead of
				// keeping stale rows.
				interests.clear();
				interestAdapter.setInterests(interests);
				interestAdapter.notifyDataSetInvalidated();
			}
			// Load-more is enabled again because loadAsy turns it off after an empty page.
			interestList.setPullLoadEnable(true);
			interestList.stopRefresh();
			pop.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Without a connection only the spinner is stopped and no request is made.
		if (NetworkConnect.isConnect(getActivity())) {
			interestList.setPullLoadEnable(true);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			time = formatter.format(curDate);
			page = "1";
			String url = getUrl(provinceId, cityId, statusId, billId, page);
			new chooseCityAsy(url).execute();
		} else {
			interestList.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetworkConnect.isConnect(getActivity())) {
			// page advances before the request, e.g. "1" becomes "2"; loadAsy rolls it back if
			// nothing arrives.
			page = "" + (Integer.parseInt(page) + 1);
			String url = getUrl(provinceId, cityId, statusId, billId, page);
			new loadAsy(url).execute();
		} else {
			interestList.stopLoadMore();
		}
	}

	/**
	 * Fetches the next page and appends its rows to interests.
	 */
	private class loadAsy extends AsyncTask<Void, Void, List<Interest>> {
		private String url;

		public loadAsy(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		protected List<Interest> doInBackground(Void... arg0) {
			String res = HTTPTools.DatebyparamsGet(url);
			List<Interest> interests = null;
			if (res != null) {
				try {
					JSONObject object = new JSONObject(res);
					JSONArray array = object.getJSONArray("data");
					interests = JsonTools.parseInterests(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return interests;
		}

		@Override
		protected void onPostExecute(List<Interest> interests2) {
			super.onPostExecute(interests2);
			// An empty or failed page turns load-more off and steps page back, e.g. "3" returns to
			// "2", so page keeps matching the last page that returned rows.
			if (interests2 != null && !interests2.isEmpty()) {
				interests.addAll(interests2);
				interestList.stopLoadMore();
			} else {
				interestList.stopLoadMore();
				interestList.setPullLoadEnable(false);
				page = "" + (Integer.parseInt(page) - 1);
			}
			interestAdapter.setInterests(interests);
			interestAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("全部社团");
		// The root view takes focus so its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of back is handled, so one press replaces the fragment once;
				// returning true consumes it.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					if (interestFragment == null) {
						interestFragment = new InterestFragment();
					}
					transaction.replace(R.id.content, interestFragment);
					transaction.commit();
					return true;
				} else {
					return false;
				}

			}
		});

	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics span opened in onResume under the same label.
		AVAnalytics.onFragmentEnd("全部社团");
	}

}
