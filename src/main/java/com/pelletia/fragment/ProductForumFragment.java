/*
 * Shows a paged, pull-to-refresh list of product forum posts (request type 2), seeding it from the
 * local FinalDb cache and fetching pages from the server on a background thread whose result
 * reaches the UI thread through a Handler. onCreateView wires the list, then initData decides
 * whether to fetch, based on the cached rows, a stored last-fetch timestamp and a refresh flag
 * kept in SharedPreferences. The page field drives paging: onRefresh resets it to 1 and onLoadMore
 * increments it. nowdata is the list the adapter shows, and item clicks, the digg callbacks and
 * deletion all index into it; the three fetch methods differ only in how a returned page is merged
 * into nowdata.
 */
package com.pelletia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 产品论坛Fragment
 */
public class ProductForumFragment extends Fragment implements View.OnClickListener , XListView.IXListViewListener{
	/**
	 * Label passed to the list as its last refresh time; onRefresh replaces it with the current
	 * HH:mm:ss.
	 */
	String time="未记录";
	/**
	 * Page number sent with the next request; every fetch method reads it once, when it starts.
	 */
	private int page = 1;
	private XListView forumList;//展现列表
	private Handler handler;//处理返回的Message
	List<Forum> data=null;//接收的Forum信息列表
	public List<Forum> nowdata=null;//显示的data
	List<Forum> data2=null;//接收的Forum信息列表
	private ProgressBar mProgressBar;
    private float         mMotionY;
    private String versionTime;//记录上次刷新时间
    /**
     * Read from preferences; Deleteresult stores 1 so that the next initData triggers a reload.
     */
    private int refreshflag;
    private ForumAdapter ForumAdapter;
    FinalDb fdb;
    List<Forum> fdbdata=new ArrayList<>();
    /**
     * Set to 1 when a post is opened, so onResume refetches the current page on return.
     */
    public int flag=0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_forum_product, null);
		// initview must run first, because initData uses forumList and mProgressBar.
		initview(view);
		initData();
		return view;

	}
	private SharedPreferences myshSharedPreferences;
	private SharedPreferences RefreshSharedPreferences;
	private void initData() {
		page = 1;
		fdb = FinalDb.create(getActivity(),false);
		// Only cached rows of type '2' belong to this list; if any exist they are shown at once,
		// before any network reply.
		fdbdata = fdb.findAllByWhere(Forum.class, "type='2'");
		if(fdbdata.size()!=0){
			nowdata=fdbdata;
			ForumAdapter =new ForumAdapter(fdbdata, getActivity(),ProductForumFragment.this,(MainActivity) getActivity());
			forumList.setAdapter(ForumAdapter);
		}else{
			//显示加载动画
			mProgressBar.setVisibility(View.VISIBLE);
			// One initData call can start up to three fetches; each reassigns handler, but every
			// thread keeps its own handler reference, so each reply is still processed.
			IdeaForumInfoGet();
		}
		//获取上次获取的时间
		myshSharedPreferences = getActivity().getSharedPreferences("ProductForumversionTime", Context.MODE_PRIVATE);
		// The timestamp is stored as a string of epoch milliseconds and parsed back with
		// Long.valueOf.
		versionTime = myshSharedPreferences.getString("ProductForumversionTime", null);
		if(versionTime!=null){
			long now = System.currentTimeMillis();
			if(now-Long.valueOf(versionTime)>=CacheTime.ProductForumFragmentTime){
				//显示加载动画
				mProgressBar.setVisibility(View.VISIBLE);
				IdeaForumInfoGet();
			}
		}else{
			//显示加载动画
			mProgressBar.setVisibility(View.VISIBLE);
			//加载数据
			IdeaForumInfoGet();
		}

		RefreshSharedPreferences=getActivity().getSharedPreferences("RefreshProductForum", Context.MODE_PRIVATE);
		refreshflag=RefreshSharedPreferences.getInt("RefreshProductForum", 0);
		// The flag is reset to 0 right after starting the fetch, so a deletion causes only one
		// forced reload.
		if(refreshflag==1){
			//显示加载动画
			mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
			SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
			myEditor.putInt("RefreshProductForum", 0);
			myEditor.commit();
		}
	}

	private void initview(View view) {
		forumList = (XListView) view.findViewById(R.id.list_forum);
 		// Loading more starts enabled; each reply turns it off when a page has fewer than 5 items.
 		forumList.setPullLoadEnable(true);
		forumList.setXListViewListener(this);
		forumList.setRefreshTime(time);
		mProgressBar = (ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);

		forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tells onResume to refresh this page after the detail screen closes.
				flag=1;
				Intent intent =new Intent(getActivity(), ForumDetailActivity.class);
				// Row positions are offset by one from nowdata, so row i maps to nowdata entry
				// i-1.
				intent.putExtra("url",nowdata.get(i-1).getUrl());
				intent.putExtra("id",nowdata.get(i-1).getId());
				intent.putExtra("is_digg",nowdata.get(i-1).getIs_digg());
				intent.putExtra("commentnum",nowdata.get(i-1).getComment());
				intent.putExtra("diggnum",nowdata.get(i-1).getDigg());
				intent.putExtra("title",nowdata.get(i-1).getTitle());
				intent.putExtra("description",nowdata.get(i-1).getIntroduction());
				intent.putExtra("scroll",0);
				intent.putExtra("isdelete","0");
				getActivity().startActivity(intent);
			}
		});
		forumList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final Animation up = AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_up);
				final Animation dowm = AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_down);

				// Direction is decided by comparing this y with the y of the previous event.
				final int y = (int) motionEvent.getY();
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mMotionY =  y;
						break;
					case MotionEvent.ACTION_MOVE:

						// A finger moving down the screen reveals tag_layout and moving up hides
						// it; the animation only plays when the visibility actually changes.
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
						mMotionY = y;
						break;
					case MotionEvent.ACTION_UP:

						break;
					default:
						break;
				}
				// Returning false leaves the event to the list, so scrolling and pull gestures
				// keep working.
				return false;
			}
		});

	}

	//获取产品论坛列表
	private void IdeaForumInfoGet() {
		// The page is captured now, so a later onRefresh or onLoadMore cannot change how this
		// reply is merged.
		final int p = page;
		handler = new Handler() {
			public void handleMessage(Message msg) {//服务器成功返回
				if (msg.what == 1) {
					data = (List<Forum>) msg.obj;
					forumList.setRefreshTime(time);
					//停止加载动画
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					// A null list means the request or the parse failed; both cases fall through
					// to the else branch.
					if (data != null && data.size() != 0) {
						//解析的数据不为空时记录刷新时间
						SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
						myEditor.putString("ProductForumversionTime", String.valueOf(System.currentTimeMillis()));
						myEditor.commit();
						// A first page replaces the cache: rows of type '2' are deleted when the
						// cache held any, then each item is tagged "2" and saved, or updated if
						// its id already exists.
						if (p == 1) {
							//第一页时如果有数据
							if (fdbdata.size() != 0) {
								fdb.deleteByWhere(Forum.class, "type='2'");
							}
							for(int i = 0;i<data.size();i++)
							{
								data.get(i).setType("2");
								if (fdb.findById(data.get(i).getId(), Forum.class) == null)
								{
									fdb.save(data.get(i));
								} else
								{
									fdb.update(data.get(i));
								}
							}
						}
						//如果给出的数据小于5条加载不了更多
						if (data.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (p == 1) {

							ForumAdapter=new ForumAdapter(data, getActivity(),ProductForumFragment.this,(MainActivity)getActivity());
							ForumAdapter.notifyDataSetChanged();
							forumList.setAdapter(ForumAdapter);
							nowdata=data;
						}

						if (p > 1) {
							// Later pages are appended to nowdata, and data is then made to point
							// at the same list.
							nowdata.addAll(data);
							ForumAdapter.setForums(nowdata);
							data=nowdata;
							ForumAdapter.notifyDataSetChanged();
						}
					} else
					{
						if(p==1)
						{

						}
						// An empty or failed reply also disables loading more, so after a failed
						// load-more the user must refresh to continue.
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}
					forumList.stopRefresh();
				}
			}
		};
		final Handler h = handler;
		new Thread(new Runnable(){//向服务器请求
			@Override
			public void run() {
				// Runs off the UI thread; the query asks for type 2, page p and the session token.
				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=2&&page=" + p+"&&token="+App.getInstance().getToken());
				List<Forum> list = null;
				if (result != null) {
					// On a null response the message carries no list. Message 1 is still
					// sent, so the loading indicators stop either way.
					list = JsonTools.getForumInfo(result);
				}
				// Message 1 is sent even when list is null, so the loading indicators always stop.
				h.sendMessage(h.obtainMessage(1, list));
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and records the wall-clock time for the header label.
		page = 1;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		time = formatter.format(curDate);
		IdeaForumInfoGet();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before fetching and is not rolled back if the reply is empty.
		page++;
		IdeaForumInfoGet();
	}

	@Override
	public void onClick(View view) {

	}


	@Override
	public void onResume() {
		super.onResume();
		// Starts an analytics session under this label; onPause ends it with the same label.
		AVAnalytics.onFragmentStart("猫屎——有产品");
		if(flag!=0){
			IdeaForumInfoGet2();
			flag=0;
		}
	}

	/**
	 * 赞成功
	 */
	public void diggresult(int zanpostion){

		//更新数据
		nowdata.get(zanpostion).setIs_digg("1");
		// The digg count is held as a string; for example "7" becomes "8". Integer.parseInt throws
		// on a non-numeric value.
		int i=Integer.parseInt(nowdata.get(zanpostion).getDigg())+1;
		nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		//更新数据库
		fdb.update(nowdata.get(zanpostion),"id='"+nowdata.get(zanpostion).getId()+"'");
	}
	/**
	 * 取消赞成功
	 */
	public void diggDeleteresult(int zanpostion){

		//更新数据
		nowdata.get(zanpostion).setIs_digg("0");
		// Same as diggresult in reverse: "8" becomes "7" and is_digg is cleared.
		int i=Integer.parseInt(nowdata.get(zanpostion).getDigg())-1;
		nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		//更新数据库
		fdb.update(nowdata.get(zanpostion),"id='"+nowdata.get(zanpostion).getId()+"'");
	}
	/**
	 * 删除成功
	 */
	public void Deleteresult(int deletepostion){
		// Persisting 1 makes the next initData reload from the server as well.
		SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();//唤起修改器
		myEditor.putInt("RefreshProductForum", 1);//存储要修改的内容
		myEditor.commit();//提交
		// The row is removed locally first so the list updates at once; IdeaForumInfoGet3 then
		// refills the current page.
		nowdata.remove(deletepostion);
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		IdeaForumInfoGet3();
	}
	/**
	 * Refetches the current page after returning from a post: page 1 replaces nowdata, and later
	 * pages replace its tail.
	 */
	public void IdeaForumInfoGet2() {
		final int p = page;

		handler = new Handler() {

			public void handleMessage(Message msg) {// 服务器成功返回
				if (msg.what == 1) {
					data2 = (List<Forum>) msg.obj;
					forumList.setRefreshTime(time);
					//停止加载动画
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					if (data2 == null || data2.size() == 0) {
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}else {

						//如果给出的数据小于5条加载不了更多
						if (data2.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (p == 1) {

							if(ForumAdapter==null){
								ForumAdapter=new ForumAdapter(data2, getActivity(),ProductForumFragment.this,(MainActivity)getActivity());
								forumList.setAdapter(ForumAdapter);
								nowdata=data2;
							}else{
								ForumAdapter.setForums(data2);
								ForumAdapter.notifyDataSetChanged();
								nowdata=data2;
							}


						}

						// 有数据并且不是第一页,替换末尾的记录
						if (p > 1) {
							// Removes data2.size() items from the end before appending. Example:
							// 15 shown and 5 returned, so num=14, indices 14 to 10 are removed,
							// leaving 10, and appending 5 gives 15.
							int num=nowdata.size()-1;
							for(int z=num;z>num-data2.size();z--){
								nowdata.remove(z);
							}
							nowdata.addAll(data2);
							ForumAdapter.setForums(nowdata);
							ForumAdapter.notifyDataSetChanged();
						}
					}
					forumList.stopRefresh();
				}
			}
		};
		final Handler h = handler;
		new Thread(new Runnable() {//向服务器请求
			@Override
			public void run() {

				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=2&&page="+p+"&&token="+App.getInstance().getToken());
				List<Forum> list = null;
				if (result != null) {
					list = JsonTools.getForumInfo(result);

				}
				// 发送处理UI的消息
				h.sendMessage(h.obtainMessage(1, list));
			}
		}).start();

	}
	/**
	* 删除成功后重新加载当前页
	*/
	public void IdeaForumInfoGet3() {
		// Reloads the current page after a deletion; it differs from IdeaForumInfoGet2 only in how
		// the tail is trimmed.
		final int p = page;

		handler = new Handler() {

			public void handleMessage(Message msg) {// 服务器成功返回
				if (msg.what == 1) {
					data2 = (List<Forum>) msg.obj;
					forumList.setRefreshTime(time);
					//停止加载动画
					mProgressBar.setVisibility(View.GONE);
					forumList.stopLoadMore();
					if (data2 == null || data2.size() == 0) {
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);
					}else {

						//如果给出的数据小于5条加载不了更多
						if (data2.size() < 5) {
							forumList.setPullLoadEnable(false);
						} else {
							forumList.setPullLoadEnable(true);
						}
						if (p == 1) {

							if(ForumAdapter==null){
								ForumAdapter=new ForumAdapter(data2, getActivity(),ProductForumFragment.this,(MainActivity)getActivity());
								forumList.setAdapter(ForumAdapter);
								nowdata=data2;
							}else{
								ForumAdapter.setForums(data2);
								ForumAdapter.notifyDataSetChanged();
								nowdata=data2;
							}


						}

						// 有数据并且不是第一页,替换末尾的记录
						if (p > 1) {
							// Removes one fewer item than was returned, since one row was already
							// deleted. Example: 14 shown and 5 returned, so num=13, indices 13 to
							// 10 are removed, leaving 10, and appending 5 gives 15.
							int num=nowdata.size()-1;
							for(int z=num;z>num-(data2.size()-1);z--){
								nowdata.remove(z);
							}
							// A short page trims one more. Example: 14 shown and 4 returned, so 3
							// are removed, then 1 more, leaving 10, and appending 4 gives 14.
							if(data2.size()<5){
								nowdata.remove(nowdata.size()-1);
							}

							nowdata.addAll(data2);
							ForumAdapter.setForums(nowdata);
							ForumAdapter.notifyDataSetChanged();
						}
					}
					forumList.stopRefresh();
				}
			}
		};
		final Handler h = handler;
		new Thread(new Runnable() {//向服务器请求
			@Override
			public void run() {

				String result = HTTPTools.DatebyparamsGet(ServicePath.Forum
						+ "?type=2&&page="+p+"&&token="+App.getInstance().getToken());
				List<Forum> list = null;
				if (result != null) {
					list = JsonTools.getForumInfo(result);

				}
				// 发送处理UI的消息
				h.sendMessage(h.obtainMessage(1, list));
			}
		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics session started in onResume, using the same label.
		AVAnalytics.onFragmentEnd("猫屎——有产品");
	}
}
