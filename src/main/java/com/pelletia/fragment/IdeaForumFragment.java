/*
 * Shows the "idea" forum list (type 1) in a pull-to-refresh XListView, backed by a FinalDb copy
 * and a server API. initData either shows the rows stored in the database or fetches page 1, and
 * it refetches when the stored timestamp is stale or when a delete has set a refresh flag. Each
 * fetch method runs the HTTP call on a worker thread, then replaces the shared handler so that its
 * callback updates nowdata and the adapter on the UI thread. The adapter calls diggresult,
 * diggDeleteresult and Deleteresult to change a row in place.
 */
package com.pelletia.fragment;

import android.app.Activity;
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
 * 首页有创意Fragment
 */
public class IdeaForumFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	private XListView forumList;
	private float mMotionY;
	private ForumAdapter ForumAdapter;
	private ProgressBar mProgressBar;
	String time="未记录";
	private Handler handler;
	/**
	 * Next page to request. The worker thread reads it when it builds the URL, so onRefresh and
	 * onLoadMore set it before fetching.
	 */
	private int page=1;
	List<Forum> data=null;
	/**
	 * The list the adapter currently shows. Click, like and delete positions index into it.
	 */
	public List<Forum> nowdata=null;
	private SharedPreferences myshSharedPreferences;
	private SharedPreferences RefreshSharedPreferences;
	private	int refreshflag;
	private String versionTime;
	FinalDb fdb;
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forum_idea,null);
		initview(view);
		initData();
		return view;
	}

	/**
	 * 申请数据
	 */
	private void initData() {
		page=1;
		fdb=FinalDb.create(getActivity(), true);
		// Returns only the rows that an earlier page-1 fetch tagged with type '1'.
		fdbdata=fdb.findAllByWhere(Forum.class, "type='1'");
		if(fdbdata.size()!=0)
		{
			nowdata=fdbdata;
			ForumAdapter=new ForumAdapter(fdbdata,getActivity(),this,(MainActivity) getActivity());
			forumList.setAdapter(ForumAdapter);
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
		}		
		
	// The timestamp is stored as a string of epoch milliseconds and is written after each
	// non-empty fetch.
	myshSharedPreferences=getActivity().getSharedPreferences("IdeaForumversionTime", Activity.MODE_PRIVATE);
	versionTime=myshSharedPreferences.getString("IdeaForumversionTime", null);
	if(versionTime!=null){		
	    long now=System.currentTimeMillis();
	    // For example, if the timestamp is 10 minutes old and CacheTime.IdeaForumFragmentTime is
	    // shorter than that, the stored rows are treated as stale and refetched.
	    if(now-Long.valueOf(versionTime)>=CacheTime.IdeaForumFragmentTime){
	    	mProgressBar.setVisibility(View.VISIBLE);
			IdeaForumInfoGet();
		}
	}else
	{
		mProgressBar.setVisibility(View.VISIBLE);
		IdeaForumInfoGet();
	}
	RefreshSharedPreferences=getActivity().getSharedPreferences("RefreshIdeaForum",Activity.MODE_PRIVATE);
	refreshflag=RefreshSharedPreferences.getInt("RefreshIdeaForum", 0);
	// Deleteresult sets this flag to 1. It is reset to 0 here, so the forced refetch happens once.
	if(refreshflag==1)
	{
		mProgressBar.setVisibility(View.VISIBLE);
		IdeaForumInfoGet();
		SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
		myEditor.putInt("RefreshIdeaForum", 0);
		myEditor.commit();
	}

	}

	/**
	 * 初始化View的方法
	 */
	private void initview(View view) {
		forumList = (XListView) view.findViewById(R.id.list_forum);
		forumList.setPullLoadEnable(true);
		forumList.setXListViewListener(this);
		forumList.setRefreshTime(time);
		mProgressBar=(ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);
		forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Tells onResume to reload the current page when the detail screen returns.
				flag=1;
				Intent intent=new Intent(getActivity(),ForumDetailActivity.class);
				// Row positions are offset by one, so list position 1 maps to nowdata index 0.
				intent.putExtra("id",nowdata.get(arg2-1).getId());
				 intent.putExtra("url",nowdata.get(arg2-1).getUrl());
				intent.putExtra("is_digg",nowdata.get(arg2-1).getIs_digg());
				intent.putExtra("commentnum",nowdata.get(arg2-1).getComment());
				intent.putExtra("diggnum",nowdata.get(arg2-1).getDigg());
				intent.putExtra("title", nowdata.get(arg2-1).getTitle());
				intent.putExtra("description", nowdata.get(arg2-1).getIntroduction());
				intent.putExtra("scroll",0);	
				intent.putExtra("isdelete","0");	
				 startActivity(intent);
			}
		});
		forumList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation up=AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_up);
				Animation dowm=AnimationUtils.loadAnimation(getActivity(), R.anim.actionbar_down);
				// Only the difference between successive MOVE events matters. mMotionY is updated
				// on every DOWN and MOVE.
				final int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// A finger moving down (y grows) shows tag_layout, and a finger moving up
					// hides it. The visibility checks keep each animation from restarting on every
					// MOVE event.
					if(y-mMotionY>0){
						if(MainActivity.tag_layout.getVisibility()==View.GONE){
							MainActivity.tag_layout.startAnimation(up);
							MainActivity.tag_layout.setVisibility(View.VISIBLE);
						}
					}else {
						if(MainActivity.tag_layout.getVisibility()==View.VISIBLE){
							MainActivity.tag_layout.startAnimation(dowm);
							MainActivity.tag_layout.setVisibility(View.GONE);
						}
					}
					
					mMotionY = y;
					break;
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles clicks.
				return false;
			}
		});
		
		}

	/**
	 *申请自家的api数据 
	 */
	public void IdeaForumInfoGet() {		
		Thread worker = new Thread (new Runnable() {
			@Override
			public void run() {
				// The request uses whatever page holds at the moment the thread runs.
				String  result = HTTPTools.DatebyparamsGet(ServicePath.Forum+"?type=1&&page="+page+"&&token="
             		   +App.getInstance().getToken());    	  			
				// On a null result, data is cleared so the previous request's items are not reused.
				data=null;
				if(result!=null)
				{
					data=JsonTools.getForumInfo(result);
				}
				handler.sendEmptyMessage(1);
			}
		});
		
		// The handler is created on the calling (UI) thread, so handleMessage runs there. It is
		// assigned before worker.start() because run() posts to it.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{	forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);		
					forumList.stopLoadMore();
				if(data!=null&&data.size()!=0)
				{	
					SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
					myEditor.putString("IdeaForumversionTime",String.valueOf(System.currentTimeMillis()));
					myEditor.commit();
					if(page==1){
						
						// The database copy is rewritten only for page 1. Each item is tagged
						// "1" so the next findAllByWhere picks it up, then saved or updated by id.
						{
							fdb.deleteByWhere(Forum.class, "type='1'");
							for(int i=0;i<data.size();i++)
							{
								data.get(i).setType("1");
								if(fdb.findById(data.get(i).getId(), Forum.class)==null)

								fdb.save(data.get(i));
								else
								fdb.update(data.get(i));
							}								
							}
					}
					// A page with fewer than 5 items is treated as the last page, so pull-to-load
					// is turned off.
					if(data.size()<5)
						forumList.setPullLoadEnable(false);
					else {
						forumList.setPullLoadEnable(true);
					}
					// Page 1 replaces the adapter and list. Later pages append to nowdata in
					// place.
					if(page==1)
					{
						ForumAdapter=new ForumAdapter(data,getActivity(),IdeaForumFragment.this,(MainActivity) getActivity());
						forumList.setAdapter(ForumAdapter);
						nowdata=data;
					}
					if(page>1)
					{
						nowdata.addAll(data);
						ForumAdapter.setForums(nowdata);
						ForumAdapter.notifyDataSetChanged();
					}
				}else {
					if(page==1){}
					forumList.stopLoadMore();
					forumList.setPullLoadEnable(false);				
				}
				forumList.stopRefresh();}
			}		};
		worker.start();
	}

	@Override
	public void onClick(View v) {
	
	}

	@Override
	public void onRefresh() {
		page=1;
		// The formatted time appears as the list's refresh time only when the response handler
		// calls setRefreshTime.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("HH:mm:ss");       
		Date   curDate   =   new   Date(System.currentTimeMillis());   
		time= formatter.format(curDate);
		IdeaForumInfoGet();
	}

	@Override
	public void onLoadMore() {
		// Advances before fetching, so the request asks for the following page.
		page++;
		IdeaForumInfoGet();
	}
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("猫屎——有创意");
		// flag is non-zero only after an item click, so returning from the detail screen refreshes
		// counts for the current page.
		if(flag!=0)
		{
			IdeaForumInfoGet2();
			flag=0;
		}
	}
	public int flag=0;
	public void diggresult(int zanpostion) {
		nowdata.get(zanpostion).setIs_digg("1");
		// The digg count is kept as a string, so it is parsed, for example "7" becomes 8, and then
		// stored back as text.
		int i=Integer.parseInt(nowdata.get(zanpostion).getDigg())+1;
        nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		// The change is also written to the database row with the matching id, so it survives the
		// next launch from the stored rows.
		fdb.update(nowdata.get(zanpostion), "id='"+nowdata.get(zanpostion).getId()+"'");	
	}
	public void diggDeleteresult(int zanpostion) {
		nowdata.get(zanpostion).setIs_digg("0");
		int i=Integer.parseInt(nowdata.get(zanpostion).getDigg())-1;
	    nowdata.get(zanpostion).setDigg(String.valueOf(i));
		ForumAdapter.setForums(nowdata);
		ForumAdapter.notifyDataSetChanged();
		fdb.update(nowdata.get(zanpostion), "id='"+nowdata.get(zanpostion).getId()+"'");	
	}
	public void Deleteresult(int deletepostion) {
		SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
		// Sets the flag that makes the next initData refetch.
		myEditor.putInt("RefreshIdeaForum", 1);
		myEditor.commit();
        nowdata.remove(deletepostion);
        ForumAdapter.setForums(nowdata);
        ForumAdapter.notifyDataSetChanged();
        // The item is already removed locally. IdeaForumInfoGet3 then refills the current page
        // from the server.
        IdeaForumInfoGet3();
	}
	List<Forum> data2=null;
	/**
	 * Reloads the current page and, for later pages, swaps the tail of nowdata for the new items.
	 * Unlike IdeaForumInfoGet, it neither clears data2 first nor writes to the database.
	 */
	public void IdeaForumInfoGet2() {		
		Thread worker = new Thread (new Runnable() {
			@Override
			public void run() {
				String  result = HTTPTools.DatebyparamsGet(ServicePath.Forum+"?type=1&&page="+page+"&&token="
             		   +App.getInstance().getToken());    	  			
				if(result!=null)
				{
					data2=JsonTools.getForumInfo(result);
				}
				handler.sendEmptyMessage(1);
			}
		});
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{	forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);		
					forumList.stopLoadMore();
				if(data2!=null&&data2.size()!=0)
				{	
					
					
					if(data2.size()<5)
						forumList.setPullLoadEnable(false);
					else {
						forumList.setPullLoadEnable(true);
					}
					if(page==1)
					{   if(ForumAdapter==null)
					{
						ForumAdapter=new ForumAdapter(data2,getActivity(),IdeaForumFragment.this,(MainActivity) getActivity());
						forumList.setAdapter(ForumAdapter);
						nowdata=data2;
					}else 
					{
						ForumAdapter.setForums(data2);
						ForumAdapter.notifyDataSetChanged();
						nowdata=data2;
					}
					}
					if(page>1)
					{
						int size=nowdata.size()-1;
						// Removes as many items from the end as were fetched. For example, with 20
						// items shown and 10 fetched, indices 19 down to 10 are removed and the 10
						// new items are appended.
						for(int i=size;i>size-data2.size();i--)
						{
							nowdata.remove(i);
						}
						nowdata.addAll(data2);
						ForumAdapter.setForums(nowdata);
						ForumAdapter.notifyDataSetChanged();
					}
				}else {
					forumList.stopLoadMore();
					forumList.setPullLoadEnable(false);				
				}
				forumList.stopRefresh();}
			}		};
		worker.start();
	}
	/**
	 * Same reload as IdeaForumInfoGet2, but it allows for the one item that Deleteresult has
	 * already removed.
	 */
	public void IdeaForumInfoGet3() {		
		Thread worker = new Thread (new Runnable() {
			@Override
			public void run() {
				String  result = HTTPTools.DatebyparamsGet(ServicePath.Forum+"?type=1&&page="+page+"&&token="
						+App.getInstance().getToken());    	  			
				if(result!=null)
				{
					data2=JsonTools.getForumInfo(result);
				}
				handler.sendEmptyMessage(1);
			}
		});

		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{	forumList.setRefreshTime(time);
					mProgressBar.setVisibility(View.GONE);		
					forumList.stopLoadMore();
					if(data2!=null&&data2.size()!=0)
					{		
						if(data2.size()<5)
							forumList.setPullLoadEnable(false);
						else {
							forumList.setPullLoadEnable(true);
						}
						if(page==1)
						{   if(ForumAdapter==null)
						{
							ForumAdapter=new ForumAdapter(data2,getActivity(),IdeaForumFragment.this,(MainActivity) getActivity());
							forumList.setAdapter(ForumAdapter);
							nowdata=data2;
						}else 
						{
							ForumAdapter.setForums(data2);
							ForumAdapter.notifyDataSetChanged();
							nowdata=data2;
						}
						}
						if(page>1)
						{
							int size=nowdata.size()-1;
							
							// Removes one fewer item than was fetched. For example, with 19 items
							// left after a delete and 10 fetched, size is 18 and indices 18 down
							// to 10 go, leaving 10 before the new 10 are appended.
							for(int i=size;i>size-(data2.size()-1);i--)
							{
								nowdata.remove(i);
							}
							// When the page came back short (fewer than 5 items), one more
							// trailing item is removed before appending.
							if(data2.size()<5)
							{
								nowdata.remove(nowdata.size()-1);
							}
							nowdata.addAll(data2);
							ForumAdapter.setForums(nowdata);
							ForumAdapter.notifyDataSetChanged();
						}
					}else {
						forumList.stopLoadMore();
						forumList.setPullLoadEnable(false);				
					}
					forumList.stopRefresh();}
			}		};
		worker.start();
	}
	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("猫屎——有创意");
	}
	/**
	 * Rows that initData loaded from the database. If there are any, they become nowdata.
	 */
	List<Forum> fdbdata=new ArrayList<Forum>();
}
