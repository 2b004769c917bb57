/*
 * Shows a filterable, pageable list of interest groups (社团). On create it first shows rows cached
 * in a local FinalDb database, then ShowInterestAsy fetches the server's project list, replaces
 * the cache and rebinds the list. Three header buttons open one shared popup whose three list
 * views are reused for province and city, status, or ranking choices. Each pick writes the shared
 * provinceId, cityId, statusId, billId and page fields, builds a query with getUrl and runs
 * chooseCityAsy, which replaces the list and closes the popup. Pull-to-refresh reruns the same
 * query from page 1, while load-more fetches the next page through loadAsy and appends it.
 */
package com.pelletia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.pelletia.adapter.InterestAdapter;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.City;
import com.pelletia.entity.Interest;
import com.pelletia.entity.Province;
import com.pelletia.fragment.InterestFragment;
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
 * 全部社团页
 */
public class AllInterestActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Both live inside the popup: listView2 shows cities for the area menu or statuses for the
	 * status menu, and listView3 shows the ranking choices.
	 */
	private ListView listView2, listView3;

	private RelativeLayout billboard, status, area, interestBackground;

	private TextView textArea, textStatus, textBillBoard, headTitle;

	/**
	 * The popup's dismiss is overridden to restore the header buttons, the list animation and the
	 * popup height, so every way of closing it resets that state.
	 */
	private areaPop pop;
	/**
	 * animation plays on the list when a menu opens and interestMiss when it closes; setFillAfter
	 * in initData keeps each end state on screen.
	 */
	Animation animation, interestMiss;

	private ImageView areaImage1, areaImage2, statusImage1, statusImage2, billBoardImage1, billBoardImage2,
			headBtnLeft, headBtnRight;

	private LayoutInflater inflater;

	private XListView interestList;

	private ListView provinceListView;

	private provinceAdapter provinceAdapter_2;

	private cityAdapter cityadapter;
	private List<Interest> interests;

	private List<Province> provinces;

	private List<String> statusList, billboardList;
	/**
	 * Query state shared by all adapters and tasks. "0" means no filter for province, city, status
	 * and sort, and page "1" is the first page; values are kept as strings and parsed with
	 * Integer.parseInt, so they must stay numeric.
	 */
	private String headUrl, cityId, provinceId, statusId, billId, page;

	private statusAdapter statusadapter, billboardadapter;

	private InterestAdapter interestAdapter;

	private FinalDb fdb;

	private InterestFragment interestFragment;

	/**
	 * Last refresh time shown by the list; it keeps this placeholder until onRefresh stores a
	 * formatted clock time.
	 */
	String time = "未记录";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_all_interest);

		// initView must run first, because initData configures interestList and binds adapters to
		// views that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		// Local database used as a cache for Interest and Province rows.
		fdb = FinalDb.create(this, "maochao");

		animation = AnimationUtils.loadAnimation(this, R.anim.interest_alpha);
		interestMiss = AnimationUtils.loadAnimation(this, R.anim.interest_back);
		animation.setFillAfter(true);
		interestMiss.setFillAfter(true);
		interests = new ArrayList<Interest>();
		provinces = new ArrayList<Province>();
		statusList = new ArrayList<String>();
		billboardList = new ArrayList<String>();
		// Order matters: statusAdapter sends position + 1 as the id, so "招募中" is status 1 and "全部"
		// is status 4; likewise "推荐社团" is sort 1 and "热门社团" is sort 2.
		statusList.add("招募中");
		statusList.add("即将开始");
		statusList.add("已结束");
		statusList.add("全部");
		billboardList.add("推荐社团");
		billboardList.add("热门社团");
		headUrl = ServicePath.HEADURL + "project";
		cityId = "0";
		statusId = "0";
		// Sort starts at 1, so the first ranking row is highlighted and getUrl adds "&sort=1" to
		// every query until another ranking is picked.
		billId = "1";
		page = "1";
		provinceId = "0";

		interestList.setPullLoadEnable(true);

		interestList.setRefreshTime(time);

		interestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is not treated as an interest: the bounds check and the -1 offset map list
				// row 3 to interests.get(2) and ignore any row beyond the data.
				if (position >= 1 && (position - 1) < interests.size()) {
					Intent intent = new Intent(AllInterestActivity.this, InterestDetailActivity.class);
					intent.putExtra("id", interests.get(position - 1).getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		// Cached rows are shown at once; the network task replaces them only if its fetch and
		// parse succeed.
		loadfromloacl();
		new ShowInterestAsy().execute();
	}

	private void initView() {

		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnRight = (ImageView) findViewById(R.id.head_btn_right);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		area = (RelativeLayout) findViewById(R.id.area);
		status = (RelativeLayout) findViewById(R.id.status);
		billboard = (RelativeLayout) findViewById(R.id.billboard);
		textArea = (TextView) findViewById(R.id.btn_area);
		textStatus = (TextView) findViewById(R.id.btn_status);
		textBillBoard = (TextView) findViewById(R.id.btn_list);
		areaImage1 = (ImageView) findViewById(R.id.area_image1);
		areaImage2 = (ImageView) findViewById(R.id.area_image2);
		statusImage1 = (ImageView) findViewById(R.id.status_image1);
		statusImage2 = (ImageView) findViewById(R.id.status_image2);
		billBoardImage1 = (ImageView) findViewById(R.id.billboard_image1);
		billBoardImage2 = (ImageView) findViewById(R.id.billboard_image2);
		interestList = (XListView) findViewById(R.id.list_interest);
		interestList.setXListViewListener(this);
		interestBackground = (RelativeLayout) findViewById(R.id.interest_background);
		inflater = LayoutInflater.from(this);
		// The popup content is inflated once and its three ListViews are shared by all three
		// menus, which is why onClick shows or hides them and blanks the other menus' adapters.
		View view = inflater.inflate(R.layout.pop_chose_interest, null);
		provinceListView = (ListView) view.findViewById(R.id.list1);
		listView2 = (ListView) view.findViewById(R.id.list2);
		listView3 = (ListView) view.findViewById(R.id.list3);

		headBtnLeft.setBackgroundResource(R.drawable.back);
		headBtnRight.setVisibility(View.INVISIBLE);
		headTitle.setText("社团");

		pop = new areaPop();
		pop.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is two thirds of the screen width, for example 720 px on a 1080 px wide
		// screen; the status and ranking menus switch it to WRAP_CONTENT and areaPop.dismiss sets
		// it back.
		pop.setHeight((dm.widthPixels / 3) * 2);

		// A background drawable together with outside touch and focus lets a touch outside the
		// popup or the back key close it, which goes through the overridden dismiss.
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
	public void onClick(View view) {
		// Metrics are read on each click because each menu sets its own popup width from the
		// current screen width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// All three lists are made visible first, since a previous menu may have hidden some; each
		// case below then hides the ones it does not use.
		provinceListView.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.VISIBLE);
		switch (view.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		// 地区的监听事件
		case R.id.area:
			// The area menu is two thirds of the screen wide, 720 px on a 1080 px screen, leaving
			// room for the province and city columns.
			pop.setWidth((dm.widthPixels / 3) * 2);
			if (pop.isShowing()) {
				pop.dismiss();
			} else {

				// The dimming layer is shown only when there are rows to cover; it is hidden again
				// when the close animation ends.
				if (interests.size() > 0) {
					interestBackground.setVisibility(View.VISIBLE);
				}
				interestList.startAnimation(animation);
				listView3.setVisibility(View.GONE);
				pop.showAsDropDown(view, 0, 0);
				areaImage1.setVisibility(View.GONE);
				areaImage2.setVisibility(View.VISIBLE);
				textArea.setTextColor(textArea.getResources().getColor(R.color.orange));

				// The status and ranking adapters are given empty lists so their old rows do not
				// appear in the shared list views while the area menu is open.
				if (statusadapter != null) {
					List<String> temList = new ArrayList<String>();
					statusadapter.setStatus(temList);
					statusadapter.notifyDataSetInvalidated();
				}

				if (billboardadapter != null) {
					List<String> tempBill = new ArrayList<String>();
					billboardadapter.setStatus(tempBill);
					billboardadapter.notifyDataSetInvalidated();
				}
			}
			// This runs whether the click opened or closed the popup; it reloads the region list
			// and rebinds the province and city adapters.
			new ShowCityAsy().execute();

			break;
		// 状态的监听事件
		case R.id.status:
			// Status and ranking menus are one third of the screen wide (360 px on 1080 px) and
			// only as tall as their rows.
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
				pop.showAsDropDown(view, 0, 0);
				statusImage1.setVisibility(View.GONE);
				statusImage2.setVisibility(View.VISIBLE);
				textStatus.setTextColor(textArea.getResources().getColor(R.color.orange));
				if (provinceAdapter_2 != null) {
					List<Province> tempList = new ArrayList<Province>();
					provinceAdapter_2.setProvinces(tempList);
					provinceAdapter_2.notifyDataSetInvalidated();
				}

				if (billboardadapter != null) {
					List<String> tempBill = new ArrayList<String>();
					billboardadapter.setStatus(tempBill);
					billboardadapter.notifyDataSetInvalidated();
				}
				listView2.setBackgroundColor(0xffefefef);
				provinceListView.setBackgroundColor(0xffefefef);
				// A new adapter is built on each opening so its constructor reads the current
				// statusId and highlights the chosen row.
				statusadapter = new statusAdapter(statusList, this, true);
				listView2.setAdapter(statusadapter);
			}

			break;
		// 排行榜的点击事件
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
				pop.showAsDropDown(view, 0, 0);
				billBoardImage1.setVisibility(View.GONE);
				billBoardImage2.setVisibility(View.VISIBLE);
				textBillBoard.setTextColor(textArea.getResources().getColor(R.color.orange));
				provinceListView.setBackgroundColor(0xffefefef);
				// Built fresh for the same reason as the status adapter, so the highlight follows
				// the current billId.
				billboardadapter = new statusAdapter(billboardList, this, false);

				if (statusadapter != null) {
					List<String> temList = new ArrayList<String>();
					statusadapter.setStatus(temList);
					statusadapter.notifyDataSetInvalidated();
				}

				if (provinceAdapter_2 != null) {
					List<Province> tempList = new ArrayList<Province>();
					provinceAdapter_2.setProvinces(tempList);
					provinceAdapter_2.notifyDataSetInvalidated();
					// The city adapter is blanked only when a province adapter exists, as both are
					// created together by ShowCityAsy or loadCityFromLocal.
					if (cityadapter != null) {
						List<City> teCities = new ArrayList<City>();
						cityadapter.setCities(teCities);
						cityadapter.notifyDataSetInvalidated();
					}
				}
				listView2.setBackgroundColor(0xffefefef);
				listView3.setAdapter(billboardadapter);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the interests field with every cached row and binds a new adapter to that same
	 * list.
	 */
	private void loadfromloacl() {
		interests = fdb.findAll(Interest.class);
		interestAdapter = new InterestAdapter(interests, this);
		interestList.setAdapter(interestAdapter);
	}

	/**
	 * Does from the cache what ShowCityAsy.onPostExecute does after a download: binds all
	 * provinces and lists the cities of the province whose id equals provinceId, so with
	 * provinceId "0" the city list stays empty unless a province has id "0".
	 */
	private void loadCityFromLocal() {
		provinces = fdb.findAll(Province.class);
		provinceAdapter_2 = new provinceAdapter(provinces, this);
		provinceListView.setAdapter(provinceAdapter_2);
		new City("0", "全部");
		List<City> cities = new ArrayList<City>();
		for (Province p : provinces) {
			if (provinceId.equals(p.getId())) {
				cities.addAll(p.getCities());
			}
		}

		cityadapter = new cityAdapter(cities, this, provinceId);
		listView2.setAdapter(cityadapter);
		listView2.setBackgroundColor(0xffffffff);
	}

	/**
	 * Province column of the area menu; highlights the province whose id equals the outer
	 * provinceId and, on click, shows that province's cities in listView2.
	 */
	private class provinceAdapter extends BaseAdapter {

		private List<Province> provinces;
		private Context context;
		private LayoutInflater inflater;
		private int flag;

		public List<Province> getProvinces() {
			return provinces;
		}

		public void setProvinces(List<Province> provinces) {
			this.provinces = provinces;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public provinceAdapter(List<Province> provinces, Context context) {
			this.provinces = provinces;
			this.context = context;
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
			}
			// The current provinceId is parsed once here; province ids must be numeric strings for
			// the comparison in getView.
			flag = Integer.parseInt(provinceId);
		}

		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			final Province province = provinces.get(position);
			// A fresh view is inflated for every row rather than reusing convertview, so highlight
			// styling set on one row never carries over to another.
			View view = inflater.inflate(R.layout.province_item, null);
			view.setAlpha(1.0f);
			final TextView provinceName = (TextView) view.findViewById(R.id.province);
			provinceName.setText(province.getName());

			if (flag == Integer.valueOf(province.getId())) {
				view.setBackgroundColor(0xffffffff);
				view.setAlpha(1.0f);
				provinceName.setTextColor(0xffbe0008);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A province click only updates provinceId and the city column; no query is
					// sent until a city is picked, and cityId keeps its previous value.
					provinceId = province.getId();
					flag = Integer.valueOf(provinceId);
					provinceName.setTextColor(context.getResources().getColor(R.color.orange));
					List<City> cities = new ArrayList<City>();
					new City("0", "全部");
					cities.addAll(province.getCities());
					cityadapter = new cityAdapter(cities, context, province.getId());
					listView2.setAdapter(cityadapter);
					listView2.setBackgroundColor(0xffffffff);
					// Redrawing moves the highlight to the clicked province, since flag now holds
					// its id.
					provinceAdapter_2.notifyDataSetChanged();
				}
			});

			return view;
		}
	}

	/**
	 * PopupWindow whose dismiss also resets the header state; it reads outer fields such as pop,
	 * interestList and the header views.
	 */
	private class areaPop extends PopupWindow {

		@Override
		public void dismiss() {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Restores the two-thirds-width height because the status and ranking menus switch it
			// to WRAP_CONTENT.
			pop.setHeight((dm.widthPixels / 3) * 2);
			// The dimming layer is hidden only when the close animation ends, so it stays visible
			// while the list fades back.
			interestMiss.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					interestBackground.setVisibility(View.GONE);
				}
			});
			interestList.startAnimation(interestMiss);
			textArea.setTextColor(textArea.getResources().getColor(R.color.black));
			textStatus.setTextColor(textArea.getResources().getColor(R.color.black));
			textBillBoard.setTextColor(textArea.getResources().getColor(R.color.black));
			areaImage1.setVisibility(View.VISIBLE);
			areaImage2.setVisibility(View.GONE);
			statusImage1.setVisibility(View.VISIBLE);
			statusImage2.setVisibility(View.GONE);
			billBoardImage1.setVisibility(View.VISIBLE);
			billBoardImage2.setVisibility(View.GONE);

			// Window alpha is set back to fully opaque before the popup itself is closed.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			super.dismiss();
		}
	}

	/**
	 * City column of the area menu; a click sets cityId, updates the area label and runs a
	 * filtered query from page 1.
	 */
	private class cityAdapter extends BaseAdapter {

		private List<City> cities;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The province id is captured when the adapter is built, so clicks use the province whose
		 * cities are shown even if the outer provinceId changes later.
		 */
		private String provinceId;
		private int flag;

		public cityAdapter(List<City> cities, Context context, String provinceId) {
			this.cities = cities;
			this.context = context;
			this.provinceId = provinceId;
			this.inflater = LayoutInflater.from(context);
			// The current cityId decides which row is highlighted; city ids must be numeric
			// strings.
			flag = Integer.parseInt(cityId);
		}

		public List<City> getCities() {
			return cities;
		}

		public void setCities(List<City> cities) {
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
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final City city = cities.get(position);
			// Row views are reused here, so the background and both text colors must be set on
			// every call to clear styling left from an earlier row.
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.province_item, null);
			}
			convertview.setBackgroundColor(0xffffffff);
			final TextView cityText = (TextView) convertview.findViewById(R.id.province);
			cityText.setText(city.getName());

			if (flag == Integer.parseInt(city.getId())) {
				cityText.setTextColor(0xffbe0008);
			} else {
				cityText.setTextColor(0xff000000);
			}
			convertview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cityText.setTextColor(context.getResources().getColor(R.color.orange));
					cityadapter.notifyDataSetChanged();
					cityId = city.getId();
					flag = Integer.valueOf(cityId);
					textArea.setText(city.getName());
					page = "1";
					String url = "";
					// When the captured province is "0" or the picked city is "0", the city is
					// sent as "0" and getUrl leaves it out; for example province "5" with city "0"
					// filters by province only.
					if ("0".equals(provinceId)) {
						url = getUrl(provinceId, "0", statusId, billId, page);
					} else if ("0".equals(cityId)) {
						url = getUrl(provinceId, "0", statusId, billId, page);
					} else {
						url = getUrl(provinceId, cityId, statusId, billId, page);
					}
					new chooseCityAsy(url).execute();
				}
			});
			return convertview;
		}

	}

	/**
	 * Single-column menu shared by status and ranking; isStauts chooses whether a click writes
	 * statusId and the status label or billId and the ranking label.
	 */
	private class statusAdapter extends BaseAdapter {

		private List<String> status;
		private Context context;
		private LayoutInflater inflater;
		private boolean isStauts;
		private int flag;
		private statusAdapter ctx;

		public statusAdapter(List<String> status, Context context, boolean isStatus) {
			super();
			this.status = status;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.isStauts = isStatus;
			// Maps the stored id to a row index: id "0" gives row 0, any other id n gives row n -
			// 1, so statusId "3" highlights the third row and billId "1" the first.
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
			// Kept so the click listener below can refresh this adapter after changing flag.
			ctx = this;
		}

		public List<String> getStatus() {
			return status;
		}

		public void setStatus(List<String> status) {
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
		public Object getItem(int position) {
			return status.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			final String statuString = status.get(position);
			View view1 = inflater.inflate(R.layout.province_item, null);
			final TextView statusTextView = (TextView) view1.findViewById(R.id.province);
			statusTextView.setText(statuString);
			view1.setBackgroundColor(0x00efefef);
			// Row ids are one-based, so the first row sends "1" and the fourth sends "4".
			final String id = String.valueOf(position + 1);
			if (flag == position) {
				statusTextView.setTextColor(0xffbe0008);
			} else {
				statusTextView.setTextColor(0xff000000);
			}
			view1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The clicked row becomes the highlighted one, and page goes back to "1"
					// because the filter changed.
					flag = position;
					statusTextView.setTextColor(context.getResources().getColor(R.color.orange));
					ctx.notifyDataSetInvalidated();
					String url;
					if (isStauts) {
						statusId = id;
						page = "1";
						url = getUrl(provinceId, cityId, statusId, billId, page);

						textStatus.setText(statuString);
					} else {
						billId = id;
						page = "1";
						url = getUrl(provinceId, cityId, statusId, billId, page);
						textBillBoard.setText(statuString);
					}
					new chooseCityAsy(url).execute();
				}
			});
			return view1;
		}
	}

	/**
	 * Startup download of the unfiltered project list; on success it replaces the Interest cache
	 * and the shown list.
	 */
	private class ShowInterestAsy extends AsyncTask<Void, Void, String> {

		private List<Interest> fetched;

		@Override
		protected String doInBackground(Void... params) {
			String url = ServicePath.HEADURL;
			String resString = HTTPTools.DatebyparamsGet(url + "project");
			if (resString != null) {
				try {
					JSONObject object = new JSONObject(resString);
					JSONArray array = object.getJSONArray("data");
					// Parses into the task's own list; onPostExecute puts it in the shared
					// interests field and rebinds the adapter.
					fetched = JsonTools.parseInterests(array);

					// The cache is emptied and then refilled from the response; if the response
					// repeats an id, the later entry updates the row saved by the earlier one.
					fdb.deleteAll(Interest.class);
					for (int i = 0; i < fetched.size(); i++) {
						if (fdb.findById(fetched.get(i).getId(), Interest.class) == null) {
							fdb.save(fetched.get(i));
						} else {
							fdb.update(fetched.get(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list is swapped only when the fetch and parse succeeded; stopRefresh runs in
			// both cases so the list does not stay in its refreshing state.
			if (result != null) {
				interests = fetched;
				interestAdapter = new InterestAdapter(interests, AllInterestActivity.this);
				interestList.setAdapter(interestAdapter);
			}
			interestList.stopRefresh();
		}

	}

	/**
	 * Downloads the region file and, on success, rebinds the province column and the cities of the
	 * current province.
	 */
	private class ShowCityAsy extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String url = ServicePath.HEADURL;
			url += "_static/regions.json";
			String result = HTTPTools.DatebyparamsGet(url);
			if (result != null) {
				try {
					JSONArray array = new JSONArray(result);
					// Replaces the shared provinces field before onPostExecute builds adapters
					// from it.
					provinces = JsonTools.parseProvinces(array);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				provinceAdapter_2 = new provinceAdapter(provinces, AllInterestActivity.this);
				provinceListView.setAdapter(provinceAdapter_2);
				new City("0", "全部");
				List<City> cities = new ArrayList<City>();
				for (Province p : provinces) {
					if (provinceId.equals(p.getId())) {
						cities.addAll(p.getCities());
					}
				}

				cityadapter = new cityAdapter(cities, AllInterestActivity.this, provinceId);
				listView2.setAdapter(cityadapter);
				listView2.setBackgroundColor(0xffffffff);
			} else {
				// A failed download or parse leaves the current province and city columns in place
				// and only shows a toast.
				Toast.makeText(AllInterestActivity.this, "网络不通", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Builds the list query from the filters, adding only non-default values; for example province
	 * "5", city "0", status "2", sort "1", page "3" gives headUrl +
	 * "?&province=5&status=2&sort=1&page=3".
	 */
	private String getUrl(String provinceId, String cityId, String status, String sort, String page) {
		String url = headUrl;
		String province = "";
		String city = "";
		String sStatus = "";
		String sSort = "";
		String sPage = "";
		if (!("0".equals(provinceId))) {
			province = "&province=" + provinceId;
		}
		if (!("0".equals(cityId))) {
			city = "&city=" + cityId;
		}
		if (!("0".equals(status))) {
			sStatus = "&status=" + status;
		}
		if (!("0".equals(sort))) {
			sSort = "&sort=" + sort;
		}
		if (!("1".equals(page))) {
			sPage = "&page=" + page;
		}
		// The "?" is always added, so with every value at its default the result is headUrl + "?".
		url = url + "?" + province + city + sStatus + sSort + sPage;

		return url;
	}

	/**
	 * Runs a filtered query from page 1 and replaces the shown list with the result; used by menu
	 * picks and pull-to-refresh.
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
		protected List<Interest> doInBackground(Void... params) {
			String result = HTTPTools.DatebyparamsGet(url);
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					return JsonTools.parseInterests(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// null covers both a missing response and a body that is not JSON or has no "data"
			// array.
			return null;
		}

		@Override
		protected void onPostExecute(List<Interest> result) {
			super.onPostExecute(result);
			// Shows the time recorded by the last onRefresh, or the placeholder if no refresh has
			// happened.
			interestList.setRefreshTime(time);
			if (result != null) {
				interests = result;
				interestAdapter.setInterests(interests);
				interestAdapter.notifyDataSetInvalidated();
			} else {
				// On failure the current list is emptied in place and the adapter is pointed at
				// it, so the user sees no rows instead of results for the old filter.
				interests.clear();
				interestAdapter.setInterests(interests);
				interestAdapter.notifyDataSetInvalidated();
			}
			// Load-more is re-enabled because loadAsy turns it off after an empty page of the
			// previous query.
			interestList.setPullLoadEnable(true);
			interestList.stopRefresh();
			// The popup is closed after every query, including one started by pull-to-refresh, so
			// the header state is reset either way.
			pop.dismiss();
		}

	}

	@Override
	public void onRefresh() {
		// Offline, the spinner is stopped and the filters and list stay as they are.
		if (NetworkConnect.isConnect(this)) {
			interestList.setPullLoadEnable(true);

			// 获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// Stored in the time field and shown by chooseCityAsy when the query finishes.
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
		if (NetworkConnect.isConnect(this)) {
			// The page is moved forward before the request, for example "2" becomes "3"; loadAsy
			// moves it back if that page is empty.
			page = "" + (Integer.parseInt(page) + 1);
			String url = getUrl(provinceId, cityId, statusId, billId, page);
			new loadAsy(url).execute();
		} else {
			interestList.stopLoadMore();
		}
	}

	/**
	 * Fetches one further page for the current filters and appends it to the shown list.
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
		protected List<Interest> doInBackground(Void... params) {
			String result = HTTPTools.DatebyparamsGet(url);
			List<Interest> interests2 = null;
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					interests2 = JsonTools.parseInterests(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return interests2;
		}

		@Override
		protected void onPostExecute(List<Interest> result) {
			super.onPostExecute(result);
			// A non-empty page is appended; an empty or failed page turns off load-more and steps
			// page back, so "3" returns to "2" and the next refresh or filter change starts again
			// from page 1.
			if (result != null && !result.isEmpty()) {
				interests.addAll(result);
				interestList.stopLoadMore();
			} else {
				interestList.stopLoadMore();
				interestList.setPullLoadEnable(false);
				page = "" + (Integer.parseInt((page)) - 1);
			}

			// The adapter is pointed at the interests list and redrawn in both cases.
			interestAdapter.setInterests(interests);
			interestAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts a page-time record under this label; onPause ends it under the same label, so the
		// two strings must match.
		AVAnalytics.onFragmentStart("全部社团");
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("全部社团");
	}

}
