/*
 * Shows a paged, pull-to-refresh list of activities requested with status=2, seeding it at once
 * from rows stored in a local FinalDb under type 'soon'. initData decides whether to fetch: when
 * the cache is empty, or when the timestamp saved in SharedPreferences is missing or older than
 * CacheTime.SoonHuodongFragmentTime. Each fetch runs on a worker thread and posts the parsed list,
 * tagged with its page number, to a Handler on the main thread. The Handler replaces the adapter
 * for page 1 and appends for later pages. The page field, reset by onRefresh and advanced by
 * onLoadMore, chooses which page is requested.
 */
package com.pelletia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.entity.Forum;
import com.pelletia.entity.HuoDong;
import com.pelletia.maochao.ActionDetailsActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.CacheTime;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SoonHuodongFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView huodongList;
	private SharedPreferences myshSharedPreferences;
	private String versionTime;

	private Handler handler;

	/**
	 * Text passed to the list as its refresh time; it keeps this initial value until onRefresh
	 * stores the current HH:mm:ss.
	 */
	String time = "未记录";

	List<HuoDong> data = null;
	/**
	 * The list the adapter currently shows; load-more appends into it, so a page above 1 relies on
	 * cached rows or a page-1 reply having set it first.
	 */
	List<HuoDong> nowdata = null;
	private HuoDongAdapter huoDongAdapter;
	FinalDb fdb;
	List<HuoDong> fdbdata = new ArrayList<HuoDong>();
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_huodong_runing, null);
		initview(view);
		initData();
		return view;
	}

	private void initData() {
		fdb = FinalDb.create(getActivity(), false);
		fdbdata = fdb.findAllByWhere(HuoDong.class,
				"type='soon'");
		// Cached rows are shown before any network reply, and nowdata aliases that same list so
		// later appends grow it.
		if (fdbdata.size() != 0) {
			huoDongAdapter = new HuoDongAdapter(fdbdata, getActivity());
			huodongList.setAdapter(huoDongAdapter);
			nowdata = fdbdata;
		} else {
			HuodongRuningInfoGet();
		}
		myshSharedPreferences = getActivity().getSharedPreferences(
				"SoonversionTime", Context.MODE_PRIVATE);
		versionTime = myshSharedPreferences.getString("SoonversionTime",
				null);
		if (versionTime != null) {
			long now = System.currentTimeMillis();
			// The stored value is a millisecond string written by the handler; a gap at or above
			// the threshold forces a refetch.
			if (now - Long.valueOf(versionTime) >= CacheTime.SoonHuodongFragmentTime) {
				HuodongRuningInfoGet();
			}
		} else {
			HuodongRuningInfoGet();
		}

	}

	private void initview(View view) {
		huodongList = (XListView) view.findViewById(R.id.list_huodong);
		huodongList.setPullLoadEnable(true);
		huodongList.setXListViewListener(this);
		huodongList.setRefreshTime(time);
	}

	private void HuodongRuningInfoGet() {
		// The page is captured now so the reply carries the page that was asked for, even if page
		// changes before the reply arrives.
		final int fetchPage = page;
		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.ALLHUODONG
						+ "?status=2&&page=" + fetchPage);
				List<HuoDong> fetched = null;
				if (result != null) {
					fetched = JsonTools.getHuodongInfo(result);
				}
				// arg1 carries the page and obj the parsed list, which is null when the request
				// returned null.
				handler.sendMessage(handler.obtainMessage(1, fetchPage, 0, fetched));

			}
		});

		// The handler is assigned before worker.start below, so the worker's reference to it is
		// already set when run executes; each fetch installs a new handler.
		handler = new Handler() {
			@SuppressWarnings("static-access")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					data = (List<HuoDong>) msg.obj;
					int fetchedPage = msg.arg1;
					huodongList.setRefreshTime(time);
					huodongList.stopLoadMore();
					// A null or empty reply goes to the else branch, which turns off pull-to-load.
					if (data != null && data.size() != 0) {
						// The timestamp is refreshed only on a non-empty reply, so a failed fetch
						// leaves the cache age unchanged and the next initData tries again.
						SharedPreferences.Editor myEditor = myshSharedPreferences
								.edit();
						myEditor.putString("SoonversionTime",
								String.valueOf(System.currentTimeMillis()));
						myEditor.commit();

						// 数据存入数据库
						if (fetchedPage == 1
								&& (fdbdata.size() == 0 || !fdbdata
										.get(0)
										.getId()
										.equals(data.get(0).getId()))) {
							// The cache is rewritten only for page 1, and only when the first id
							// differs from the cached first row's id; a matching first id skips
							// all writes.
							fdb.deleteByWhere(HuoDong.class,
									"type='soon'");
							for (int i = 0; i < data.size(); i++) {
								data.get(i).setType("soon");
								// Only type 'soon' rows were deleted, so a row with the same id
								// stored under another type is found here and updated, which turns
								// it into a 'soon' row.
								if (fdb.findById(data.get(i).getId(),
										HuoDong.class) == null) {
									fdb.save(data.get(i));
								} else {
									fdb.update(data.get(i));
								}
							}
						}

						// A short page is taken as the last one; for example, 3 items disable
						// pull-to-load, while 5 or more keep it on.
						if (data.size() < 5) {
							huodongList.setPullLoadEnable(false);
						} else {
							huodongList.setPullLoadEnable(true);
						}

						if (fetchedPage == 1) {
							huoDongAdapter = new HuoDongAdapter(data,
									getActivity());
							huodongList.setAdapter(huoDongAdapter);
							nowdata = data;
						}
						// 加载更多后要把加载的数据加到旧的数据集中，然后在通知adapter加载
						if (fetchedPage > 1) {
							// The new page is added to the shown list before the adapter is
							// notified, so positions from earlier pages stay valid.
							nowdata.addAll(data);
							huoDongAdapter.setData(nowdata);
							huoDongAdapter.notifyDataSetChanged();
						}
					} else {
						huodongList.stopLoadMore();
						huodongList.setPullLoadEnable(false);
					}
					huodongList.stopRefresh();
				}
			}
		};
		worker.start();
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, so the handler replaces the adapter rather than
		// appending.
		page = 1;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		time = formatter.format(curDate);
		HuodongRuningInfoGet();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the fetch because the fetch passes it to the handler to
		// choose between replace and append.
		page++;
		HuodongRuningInfoGet();
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Adapter over a list held by reference; setData swaps that reference, and the caller must
	 * call notifyDataSetChanged.
	 */
	public class HuoDongAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HuoDong> data;
		private Context context;
		private HuoDongAdapter ctx;

		public void setData(List<HuoDong> data) {
			this.data = data;
		}

		public HuoDongAdapter(List<HuoDong> list, Context context) {
			data = list;
			this.context = context;
			// The inflater is set only here and only for a non-null context, and getView needs it
			// to create rows.
			if (context != null) {
				inflater = LayoutInflater.from(context);
			}
			ctx = HuoDongAdapter.this;
		}

		/**
		 * This constructor leaves the inflater null, so getView can only work when it is handed an
		 * existing convertView.
		 */
		public HuoDongAdapter(List<HuoDong> data2) {
			data = data2;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HuoDong huoDong = data.get(position);
			// Recycled rows are reused, so every badge's visibility is set again below. A star
			// value outside "0" to "5" changes no star, and the recycled row keeps its previous
			// stars.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.allhuodong_item, null);
			}
			TextView huodong_title = (TextView) convertView
					.findViewById(R.id.huodong_title);
			TextView huodong_desc = (TextView) convertView
					.findViewById(R.id.huodong_desc);
			ImageView imgnew = (ImageView) convertView.findViewById(R.id.imgnew);
			ImageView imghot = (ImageView) convertView.findViewById(R.id.imghot);
			ImageView star5 = (ImageView) convertView.findViewById(R.id.star5);
			ImageView star4 = (ImageView) convertView.findViewById(R.id.star4);
			ImageView star3 = (ImageView) convertView.findViewById(R.id.star3);
			ImageView star2 = (ImageView) convertView.findViewById(R.id.star2);
			ImageView star1 = (ImageView) convertView.findViewById(R.id.star1);
			imgnew.setTag(position);
			if (huoDong.getIs_new().equals("0")) {
				imgnew.setVisibility(View.GONE);
			} else {
				imgnew.setVisibility(View.VISIBLE);
			}
			if (huoDong.getIs_hot().equals("0")) {
				imghot.setVisibility(View.GONE);
			} else {
				imghot.setVisibility(View.VISIBLE);
			}
			// The star string picks how many of star1 to star5 are visible; for example, "3" shows
			// star1 to star3 and hides star4 and star5.
			if (huoDong.getStar().equals("0")) {
				star1.setVisibility(View.GONE);
				star2.setVisibility(View.GONE);
				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
			}
			if (huoDong.getStar().equals("1")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.GONE);
				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
			}
			if (huoDong.getStar().equals("2")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.GONE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
			}
			if (huoDong.getStar().equals("3")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.GONE);
				star5.setVisibility(View.GONE);
			}
			if (huoDong.getStar().equals("4")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.GONE);
			}
			if (huoDong.getStar().equals("5")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.VISIBLE);
			}
			huodong_title.setText(huoDong.getTitle());
			huodong_desc.setText(huoDong.getDescription());

			// The listener is set again on every getView call, and the last one set wins. The
			// clicked position is shifted down by one before indexing data; for example, a click
			// at position 1 reads data.get(0).
			huodongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent.putExtra("id", data.get(arg2 - 1).getId());
					intent.putExtra("url", data.get(arg2 - 1).getUrl());
					intent.putExtra("title", data.get(arg2 - 1).getTitle());
					intent.putExtra("description", data.get(arg2 - 1)
							.getDescription());
					intent.putExtra("project_id", data.get(arg2 - 1)
							.getProject_id());
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts, under the same label.
		AVAnalytics.onFragmentEnd("即将开始的活动");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("即将开始的活动");
	}
}
