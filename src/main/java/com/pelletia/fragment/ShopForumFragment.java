/*
 * Shows a pull-to-refresh, load-more list of type-4 forum posts, first from the local FinalDb
 * cache and then from the server. initData fetches from the server when the cache is empty, when
 * the stored fetch time is missing or older than CacheTime.ShopForumFragmentTime, or when the
 * RefreshShopForum preference is 1. Each fetch method runs an HTTP GET on a worker thread, stores
 * the parsed rows in a shared field and posts message 1 to a Handler built on the calling thread.
 * That handler then updates the adapter, the list's load-more state and, for page 1 in
 * IdeaForumInfoGet, the cache. All three fetch methods read the shared page field, which onRefresh
 * resets to 1 and onLoadMore increments before fetching.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.ForumDetailActivity;
import com.pelletia.activity.MainActivity;
import com.pelletia.adapter.ForumAdapter;
import com.pelletia.base.App;
import com.pelletia.entity.Forum;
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

public class ShopForumFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	private Handler handler;
	private Handler handler2;
	private XListView forumList;
	private ForumAdapter ForumAdapter;
	private ProgressBar mProgressBar;
	private SharedPreferences myshSharedPreferences;
	/**
	 * Epoch milliseconds, as a string, of the last fetch that returned rows; null before the first
	 * such fetch.
	 */
	private String versionTime;
	private SharedPreferences RefreshSharedPreferences;
	/**
	 * A value of 1 forces one server reload in initData; Deleteresult sets it.
	 */
	private int refreshflag;
	String time = "未记录";
	/**
	 * One-based page sent with every request; the handlers branch on page == 1 versus page > 1.
	 */
	private int page = 1;
	List<Forum> data = null;
	/**
	 * Rows the list shows now; item clicks and the digg and delete callbacks index into it by data
	 * position.
	 */
	public List<Forum> nowdata = null;
	List<Forum> data2 = null;
	FinalDb fdb;// 数据库
	/**
	 * Set to 1 when a post is opened, so onResume reloads the current page through
	 * IdeaForumInfoGet2.
	 */
	public int flag = 0;
	private float mMotionY;// 获取触屏起始高度
	/**
	 * Cached rows read in initData; the page-1 handler checks their count to decide whether to
	 * clear the cache.
	 */
	List<Forum> fdbdata = new ArrayList<Forum>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forum_shop, null);
		// initview must run first, because initData uses forumList and mProgressBar.
		initview(view);
		initData();
		return view;
	}

	private void initData() {
		page = 1;
		fdb = FinalDb.create(getActivity(), false);
		// Type '4' matches the type=4 query sent to the server and the type the handler stamps on
		// saved rows.
		fdbdata = fdb.findAllByWhere(Forum.class, "type='4'");
		if (fdbdata.size() != 0) {
			// Cached rows appear at once; the checks below may still start a network fetch.
			nowdata = fdbdata;
			ForumAdapter = new ForumAdapter(fdbdata, getActivity(), this,
					(MainActivity) getActivity());
			forumList.setAdapter(ForumAdapter);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
		}
		myshSharedPreferences = getActivity().getSharedPreferences(
				"ShopForumversionTime", Activity.MODE_PRIVATE);
		versionTime = myshSharedPreferences.getString("ShopForumversionTime",
				null);
		if (versionTime != null) {
			long now = System.currentTimeMillis();
			// Example: with a limit of 600000 ms and a stored time of 1000000, a current time of
			// 1600000 gives 600000, which reaches the limit, so a fetch starts. In the shown code
			// the stored value is only ever written as String.valueOf(System.currentTimeMillis()).
			if (now - Long.valueOf(versionTime) >= CacheTime.ShopForumFragmentTime) {
				mProgressBar.setVisibility(View.VISIBLE);
				IdeaForumInfoGet();
			}
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
		}
		RefreshSharedPreferences = getActivity().getSharedPreferences(
				"RefreshShopForum", Activity.MODE_PRIVATE);
		refreshflag = RefreshSharedPreferences.getInt("RefreshShopForum", 0);
		if (refreshflag == 1) {
			mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
			// The flag goes back to 0 so the forced reload happens just once.
			SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
			myEditor.putInt("RefreshShopForum", 0);
			myEditor.commit();
		}
	}

	private void initview(View view) {
		forumList = (XListView) view.findViewById(R.id.list_forum);
		forumList.setPullLoadEnable(true);
		forumList.setXListViewListener(this);
		// Until onRefresh formats the clock, the initial value of time is shown.
		forumList.setRefreshTime(time);
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.xlistview_header_progressbar);
		forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				flag = 1;
				Intent intent = new Intent(getActivity(),
						ForumDetailActivity.class);
				// List positions run one ahead of data indexes, so a click at position 1 opens
				// nowdata.get(0).
				intent.putExtra("url", nowdata.get(arg2 - 1).getUrl());
				intent.putExtra("id", nowdata.get(arg2 - 1).getId());
				intent.putExtra("is_digg", nowdata.get(arg2 - 1).getIs_digg());
				intent.putExtra("commentnum",
						nowdata.get(arg2 - 1).getComment());
				intent.putExtra("diggnum", nowdata.get(arg2 - 1).getDigg());
				intent.putExtra("title", nowdata.get(arg2 - 1).getTitle());
				intent.putExtra("description", nowdata.get(arg2 - 1)
						.getIntroduction());
				intent.putExtra("scroll", 0);
				intent.putExtra("isdelete", "0");
				getActivity().startActivity(intent);
			}
		});
		forumList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation up = AnimationUtils.loadAnimation(getActivity(),
						R.anim.actionbar_up);
				Animation dowm = AnimationUtils.loadAnimation(getActivity(),
						R.anim.actionbar_down);
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// 记录触摸点坐标
					mMotionY = y;
					break;
				}
				// Each move is compared with the previous point. Example: ACTION_DOWN at y=300 and
				// a move to 320 gives +20, so a hidden MainActivity.tag_layout slides in with
				// actionbar_up. A later move to 310 gives -10, which hides it with actionbar_down.
				case MotionEvent.ACTION_MOVE:
					// 记录移动位置
					if (y - mMotionY > 0) {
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
					// Moving the baseline makes direction follow the latest step, not the distance
					// from the first touch.
					mMotionY = y;
					break;

				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}

		});
	}

	/**
	 * Fetches the current page into data, then on the UI thread shows it, saves page 1 to the
	 * cache and sets whether more pages can load.
	 */
	private void IdeaForumInfoGet() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				// page is read when the worker runs, so it carries whatever onRefresh or
				// onLoadMore set beforehand.
				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=4&&page=" + page + "&&token="
						+ App.getInstance().getToken());
				if (result != null) {
					data = JsonTools.getForumInfo(result);
				} else {
					data = null;
				}
				handler.sendEmptyMessage(1);
			}
		});
		// A Handler built with no arguments binds to the calling thread's Looper, so handleMessage
		// runs on the UI thread here.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					if (data != null && data.size() != 0) {
						// The time is saved only when rows arrive, so a failed or empty fetch
						// leaves the cache expiry unchanged.
						SharedPreferences.Editor myEditor = myshSharedPreferences
								.edit();
						myEditor.putString("ShopForumversionTime",
								String.valueOf(System.currentTimeMillis()));
						myEditor.commit();
						if (page == 1) {
							if (fdbdata.size() != 0) {
								// On page 1 any cached type-4 rows are cleared, then each new
								// row is saved or updated by its id.
								fdb.deleteByWhere(Forum.class, "type='4'");
							}
							for (int i = 0; i < data.size(); i++) {
								// Stamping type 4 lets initData's findAllByWhere query find these
								// rows later.
								data.get(i).setType("4");
								// A row whose id is already stored is updated instead of saved
								// again.
								if (fdb.findById(data.get(i).getId(),
										Forum.class) == null) {
									fdb.save(data.get(i));
								} else {
									fdb.update(data.get(i));
								}

							}
						}
						// A page of fewer than 5 rows is taken as the last one. Example: page 3
						// returning 3 rows turns load-more off.
						if (data.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (page == 1) {
							ForumAdapter = new ForumAdapter(data,
									getActivity(), ShopForumFragment.this,
									(MainActivity) getActivity());
							ForumAdapter.notifyDataSetChanged();
							forumList.setAdapter(ForumAdapter);
							nowdata = data;
						}
						// Later pages are appended to nowdata, and data is pointed at the combined
						// list.
						if (page > 1) {
							nowdata.addAll(data);
							ForumAdapter.setForums(nowdata);
							data = nowdata;
							ForumAdapter.notifyDataSetChanged();
						}
					} else {
						if (page == 1) {
						}
						// A null result from a failed request and an empty page are handled alike:
						// loading stops and load-more is turned off.
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}
					forumList.stopRefresh();
					break;

				}
			};
		};
		// The thread starts after handler is assigned, so handler is set before the worker posts
		// to it.
		worker.start();
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The formatted clock time is shown as the last refresh time when the next response is
		// handled.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		time = formatter.format(curDate);
		IdeaForumInfoGet();
	}

	@Override
	public void onLoadMore() {
		page++;
		IdeaForumInfoGet();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same label as the onFragmentEnd call in onPause.
		AVAnalytics.onFragmentStart("猫屎——有店铺");
		
		// The flag is only set by an item click, so the reload happens after returning from a
		// detail screen.
		if (flag != 0) {
			IdeaForumInfoGet2();
			flag = 0;
		}
	}

	public void diggresult(int zanpostion) {
		nowdata.get(zanpostion).setIs_digg("1");
		// Digg holds a decimal count as a string, so "7" becomes "8"; parseInt throws
		// NumberFormatException on a non-numeric value.
		int i = Integer.parseInt(nowdata.get(zanpostion).getDigg());
		i = i + 1;
		nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		// The cached row with the same id is rewritten, so the new count survives a restart.
		fdb.update(nowdata.get(zanpostion), "id='"+nowdata.get(zanpostion).getId()+"'");
	}

	public void diggDeleteresult(int zanpostion) {
		nowdata.get(zanpostion).setIs_digg("0");
		int i = Integer.parseInt(nowdata.get(zanpostion).getDigg());
		i = i - 1;
		nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		fdb.update(nowdata.get(zanpostion), "id='"+nowdata.get(zanpostion).getId()+"'");
	}

	public void Deleteresult(int deletepostion) {
		// Writing 1 makes the next initData force a server reload.
		SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
		myEditor.putInt("RefreshShopForum", 1);
		myEditor.commit();
		// The row is removed locally so it disappears at once, then IdeaForumInfoGet3 fetches the
		// current page again.
		nowdata.remove(deletepostion);
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		IdeaForumInfoGet3();
	}

	/**
	 * Fetches the current page into data2 and replaces the matching rows without touching the
	 * cache or the saved fetch time.
	 */
	public void IdeaForumInfoGet2() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=4&&page=" + page + "&&token="
						+ App.getInstance().getToken());
				if (result != null) {
					data2 = JsonTools.getForumInfo(result);
				} else {
					data2 = null;
				}
				handler2.sendEmptyMessage(1);
			}
		});
		handler2 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					if (data2 != null && data2.size() != 0) {
						if (data2.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (page == 1) {
							if (ForumAdapter == null) {
								ForumAdapter = new ForumAdapter(data2,
										getActivity(), ShopForumFragment.this,
										(MainActivity) getActivity());
								forumList.setAdapter(ForumAdapter);
								nowdata = data2;
							} else {
								ForumAdapter.setForums(data2);
								ForumAdapter.notifyDataSetChanged();
								nowdata = data2;
							}
						}
						if (page > 1) {
							// The last data2.size() rows are replaced. Example: with 15 rows and 5
							// fetched, size is 14, so i runs from 14 down to 10 and removes 5
							// rows. Adding 5 then restores 15.
							int size = nowdata.size() - 1;
							for (int i = size; i > size - data2.size(); i--) {
								nowdata.remove(i);
							}
							nowdata.addAll(data2);
							ForumAdapter.setForums(nowdata);
							ForumAdapter.notifyDataSetChanged();
						}
					} else {
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}
					forumList.stopRefresh();
					break;

				}
			};
		};
		worker.start();
	}

	/**
	 * Fetches the current page again after a delete; a null result leaves data2 as it was.
	 */
	public void IdeaForumInfoGet3() {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=4&&page=" + page + "&&token="
						+ App.getInstance().getToken());
				if (result != null) {
					data2 = JsonTools.getForumInfo(result);
				}
				handler.sendEmptyMessage(1);
			}
		});
		// This assignment replaces the handler that IdeaForumInfoGet also assigns and posts to.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					if (data2 != null && data2.size() != 0) {
						if (data2.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (page == 1) {
							if (ForumAdapter == null) {
								ForumAdapter = new ForumAdapter(data2,
										getActivity(), ShopForumFragment.this,
										(MainActivity) getActivity());
								forumList.setAdapter(ForumAdapter);
								nowdata = data2;
							} else {
								ForumAdapter.setForums(data2);
								ForumAdapter.notifyDataSetChanged();
								nowdata = data2;
							}
						}
						if (page > 1) {
							// One row was already removed in Deleteresult, so the loop removes one
							// fewer than data2 holds. Example: 14 rows before the delete leave 13,
							// and 5 fetched rows give size 12, so i runs from 12 down to 9 and
							// removes 4. With fewer than 5 fetched rows, one more row is removed
							// below, so the removals in that case total data2.size().
							int size = nowdata.size() - 1;
							for (int i = size; i > size - (data2.size() - 1); i--) {
								nowdata.remove(i);
							}
							if (data2.size() < 5) {
								nowdata.remove(nowdata.size() - 1);
							}
							nowdata.addAll(data2);
							ForumAdapter.setForums(nowdata);
							ForumAdapter.notifyDataSetChanged();
						}
					} else {
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}
					forumList.stopRefresh();
					break;

				}
			};
		};
		worker.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics span started in onResume under the same label.
		AVAnalytics.onFragmentEnd("猫屎——有店铺");
	}
}
