/*
 * Shows a paged list of type-3 forum posts, first from the local FinalDb cache and then from the
 * server. Each fetch runs the HTTP request on a new worker thread and posts a message to a
 * Handler, which updates the list, its load-more footer and the cache. The shared page counter
 * drives every fetch: refresh resets it to 1 and load-more increments it. A stored timestamp marks
 * the cache as stale, and a stored flag set after a deletion forces a reload on the next start.
 * Returning from a post's detail screen or deleting a post fetches the current page again and
 * splices it over the tail of the shown list.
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

public class StarForumFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
    private XListView forumList;//帖子列表
    /**
     * Built again from each page-1 result in IdeaForumInfoGet; IdeaForumInfoGet2 and
     * IdeaForumInfoGet3 reuse it when it exists and only swap in new data.
     */
    private ForumAdapter ForumAdapter;
    /**
     * Handler that IdeaForumInfoGet2 and IdeaForumInfoGet3 workers post to; IdeaForumInfoGet also
     * sets it, to the same object as loadHandler.
     */
    private Handler handler;
    private Handler loadHandler;
    String time = "未记录";//刷新时间
    private ProgressBar mProgressBar;
    /**
     * Server page currently loaded; shared by every fetch method and their handlers.
     */
    private int page = 1;
    private SharedPreferences myshSharedPreferences;//缓存类
    private String versionTime;//上次缓存时间
    FinalDb fdb;
    /**
     * Latest result of IdeaForumInfoGet, written by the worker thread and read in its handler;
     * null when the request returned nothing.
     */
    List<Forum> data = null;
    /**
     * List the adapter and click handlers index into; after page 1 it is the same list object as
     * data or data2, so appends go into that list.
     */
    public List<Forum> nowdata = null;
    /**
     * Result of the re-fetches in IdeaForumInfoGet2 and IdeaForumInfoGet3.
     */
    List<Forum> data2 = null;
    /**
     * Set to 1 when a post is opened; onResume checks it to re-fetch once and then clears it.
     */
    public int flag = 0;
    /**
     * 数据缓存
     */
    List<Forum> fdbdata = new ArrayList<Forum>();
    /**
     * Last touch y, so each move event is compared with the previous one rather than with the
     * first touch.
     */
    private float mMotionY;
    private SharedPreferences RefreshSharedPreferences;//缓存类
    /**
     * 1 when a deletion has asked for a reload on the next start, otherwise 0.
     */
    private int refreshflag;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_star, null);

        // initview must run first, because initData uses forumList and mProgressBar.
        initview(view);
        initData();

        return view;

    }

    private void initData() {
        page = 1;
        //数据初始化
        fdb = FinalDb.create( getActivity(), false );
        // Only rows tagged type 3 are read, because the table is shared with other post types.
        fdbdata = fdb.findAllByWhere( Forum.class, "type='3'" );
        // A non-empty cache is shown at once, with no request; an empty one starts a fetch.
        if ( fdbdata.size() != 0 ) {
            nowdata = fdbdata;
            ForumAdapter = new ForumAdapter( fdbdata, getActivity(), this, (MainActivity) getActivity() );
            forumList.setAdapter( ForumAdapter );
        } else {
            mProgressBar.setVisibility( View.VISIBLE );
            IdeaForumInfoGet();
        }
        //缓存读取
        myshSharedPreferences = getActivity().getSharedPreferences( "StarForumversionTime", 0 );
        // Stored as a millisecond timestamp string by the handler after each non-empty fetch.
        versionTime = myshSharedPreferences.getString( "StarForumversionTime", null );
        if ( versionTime != null ) {
            long now = System.currentTimeMillis();
            // Stale when the age reaches the limit; e.g. stored 1,000,000 and now 1,000,000 +
            // StarForumFragmentTime gives a refetch, since the test is >=.
            if ( now - Long.valueOf( versionTime ) >= CacheTime.StarForumFragmentTime ) {
                mProgressBar.setVisibility( View.VISIBLE );
                IdeaForumInfoGet();
            }
        } else {
            mProgressBar.setVisibility( View.VISIBLE );
            IdeaForumInfoGet();
        }
        // Each branch in initData can start its own fetch, so one call may start up to three
        // requests.
        RefreshSharedPreferences = getActivity().getSharedPreferences("RefreshStarForum", Context.MODE_PRIVATE);
        refreshflag = RefreshSharedPreferences.getInt( "RefreshStarForum", 0 );
        // Set to 1 by Deleteresult; it is cleared after the fetch starts, so the forced reload
        // happens once.
        if( refreshflag==1 )
        {
            mProgressBar.setVisibility( View.VISIBLE );
            IdeaForumInfoGet();
            SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
            myEditor.putInt( "RefreshStarForum", 0 );
            myEditor.commit();
        }
    }

    private void initview(View view) {
        forumList = (XListView) view.findViewById( R.id.list_forum );
        // Enabled at first; each fetch result then decides whether load-more stays on.
        forumList.setPullLoadEnable( true );
        forumList.setXListViewListener( this );
        forumList.setRefreshTime( time );
        mProgressBar = (ProgressBar) view.findViewById( R.id.xlistview_header_progressbar );
        forumList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
                flag = 1;
                Intent intent = new Intent( getActivity(), ForumDetailActivity.class );
                // List positions are one ahead of nowdata indexes, so position n opens nowdata
                // item n - 1.
                intent.putExtra( "url", nowdata.get( arg2 - 1 ).getUrl() );//帖子URL
                intent.putExtra( "id", nowdata.get( arg2 - 1 ).getId() );//帖子ID
                intent.putExtra( "is_digg", nowdata.get( arg2 - 1 ).getIs_digg() );//是否点赞
                intent.putExtra( "commentnum", nowdata.get( arg2 - 1 ).getComment() );//评论数
                intent.putExtra( "diggnum", nowdata.get( arg2 - 1 ).getDigg() );//点赞数量
                intent.putExtra( "title", nowdata.get( arg2 - 1 ).getTitle() );//标题
                intent.putExtra( "description", nowdata.get( arg2 - 1 ).getIntroduction() );//简介
                // 0 opens the detail screen without scrolling to the comments.
                intent.putExtra( "scroll", 0 );//是否滚动到评论处
				intent.putExtra( "isdelete", "0" );
                getActivity().startActivity( intent );			}
        } );


        forumList.setOnTouchListener( new View.OnTouchListener() {

            public boolean onTouch( View v, MotionEvent event ) {
                Animation up = AnimationUtils.loadAnimation( getActivity(), R.anim.actionbar_up );
                Animation dowm = AnimationUtils.loadAnimation( getActivity(), R.anim.actionbar_down );
                // Y grows downward, so a positive y - mMotionY is a downward drag.
                int y = (int) event.getY();
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        mMotionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A downward drag shows the tag bar and an upward drag hides it; the
                        // visibility checks stop the animation from restarting on every move
                        // event.
                        if ( (y - mMotionY) > 0 ) {
                            if ( MainActivity.tag_layout.getVisibility() == View.GONE ) {
                                MainActivity.tag_layout.startAnimation( up );
                                MainActivity.tag_layout.setVisibility( View.VISIBLE );
                            }
                        } else {
                            if ( MainActivity.tag_layout.getVisibility() == View.VISIBLE ) {
                                MainActivity.tag_layout.startAnimation( dowm );
                                MainActivity.tag_layout.setVisibility( View.GONE );
                            }
                        }
                        mMotionY = y;
                        break;


                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        } );
    }

    private void IdeaForumInfoGet() {
        // The request runs off the UI thread; its result reaches the list only through the handler
        // below.
        Thread worker = new Thread( new Runnable() {

            @Override
            public void run() {
                // Query asks for type 3 at the current page value, read when the worker runs.
                String result = HTTPTools.DatebyparamsGet( ServicePath.Forum + "?type=3&&page=" + page + "&&token=" + App.getInstance().getToken() );
                if ( result != null ) {
                    data = JsonTools.getForumInfo( result );
                } else {
                    data = null;
                }
                loadHandler.sendEmptyMessage( 1 );
            }
        } );
        // Each fetch installs its own handler. The worker sends to whatever handler loadHandler
        // holds when it finishes.
        handler = loadHandler = new Handler() {
            public void handleMessage( Message msg ) {
                switch ( msg.what ) {
                    case 1:
                        forumList.setRefreshTime( time );
                        mProgressBar.setVisibility( View.GONE );
                        forumList.stopLoadMore();
                        // An empty or failed result turns off load-more, and a load-more page is
                        // stepped back so page names the last shown page.
                        if ( data == null || data.size() == 0 ) {
                            if ( page == 1 ) {
                            }
                            if ( page > 1 ) {
                                page--;
                            }
                            forumList.stopLoadMore();
                            // No more pages, so the pull-to-load footer is hidden.
                            forumList.setPullLoadEnable( false );// 没有更多数据了
                        } else {
                            // Only a non-empty result renews the cache timestamp, so a failed
                            // fetch leaves the old age in place.
                            SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
                            myEditor.putString( "StarForumversionTime", String.valueOf( System.currentTimeMillis() ) );
                            myEditor.commit();
                            if ( page == 1 ) {
                                // Stored rows of this type are replaced by this page-1 result,
                                // also when the cache was empty at startup.
                                if ( data.size() != 0 ) {
                                    fdb.deleteByWhere( Forum.class, "type='3'" );//删除该类型所有数据
                                    for ( int i = 0; i < data.size(); i++ ) {
                                        data.get( i ).setType( "3" );//指定类型
                                        // A post stored under another type keeps its id, so it is
                                        // updated and retagged instead of inserted twice.
                                        if ( fdb.findById( data.get( i ).getId(), Forum.class ) == null ) {
                                            fdb.save( data.get( i ) );//保存单条数据（原数据为空）
                                        } else {
                                            fdb.update( data.get( i ) );//更新数据
                                        }
                                    }
                                }
                            }
                            // A page with fewer than 5 posts counts as the last; e.g. 3 posts turn
                            // load-more off.
                            if ( data.size() < 5 ) {
                                forumList.setPullLoadEnable( false );// 不显示加载更多
                            } else {
                                forumList.setPullLoadEnable( true );// 显示加载更多
                            }
                            if ( page == 1 ) {
                                // A page-1 result replaces the whole list, including a list shown
                                // from the cache.
                                ForumAdapter = new ForumAdapter( data, getActivity(), StarForumFragment.this, (MainActivity) getActivity() );//建立适配器
                                ForumAdapter.notifyDataSetChanged();
                                forumList.setAdapter( ForumAdapter );
                                nowdata = data;
                            }

                            if ( page > 1 ) {
                                // Appends to the shown list; data then points at that list, so
                                // both fields name the same objects.
                                nowdata.addAll( data );
                                ForumAdapter.setForums( nowdata );
                                data = nowdata;
                                ForumAdapter.notifyDataSetChanged();
                            }

                        }
                        forumList.stopRefresh();
                        break;

                    default:
                        break;
                }
            }
        };
        worker.start();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and stamps the time shown when the fetch finishes.
        page = 1;
        SimpleDateFormat formatter = new SimpleDateFormat( "HH:mm:ss" );
        Date curDate = new Date( System.currentTimeMillis() );// 获取当前时间
        time = formatter.format( curDate );
        IdeaForumInfoGet();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the fetch; the handler steps it back if the page comes back empty.
        page++;
        IdeaForumInfoGet();
    }

    @Override
    public void onClick( View arg0 ) {

    }

    @Override
    public void onResume() {
        super.onResume();
        AVAnalytics.onFragmentStart("猫屎——是明星");
        // Set by an item click, so only a return from a detail screen re-fetches the current page.
        if ( flag != 0 ) {
            IdeaForumInfoGet2();
            flag = 0;
        }
    }
    /**
     * Marks the post at zanpostion as liked and adds one to its count, e.g. "12" becomes "13",
     * then stores that row by id; a non-numeric count throws NumberFormatException.
     */
    public void diggresult( int zanpostion )
    {
        nowdata.get( zanpostion ).setIs_digg( "1" );
        int i = Integer.parseInt( nowdata.get( zanpostion ).getDigg() ) + 1;
        nowdata.get( zanpostion ).setDigg( String.valueOf( i ) );
        ForumAdapter.setForums( nowdata );
        ForumAdapter.notifyDataSetChanged();
        fdb.update( nowdata.get( zanpostion ), "id='" + nowdata.get( zanpostion ).getId() + "'" );
    }
    /**
     * Mirror of diggresult: clears the like mark and takes one off the count before storing the
     * row.
     */
    public void diggDeleteresult( int zanpostion )
    {
        nowdata.get( zanpostion ).setIs_digg( "0" );
        int i = Integer.parseInt( nowdata.get( zanpostion ).getDigg() ) - 1;
        nowdata.get( zanpostion ).setDigg( String.valueOf( i ) );
        ForumAdapter.setForums( nowdata );
        ForumAdapter.notifyDataSetChanged();
        fdb.update( nowdata.get( zanpostion ), "id='" + nowdata.get( zanpostion ).getId() + "'" );
    }
    /**
     * Sets the stored reload flag so the next initData refetches, removes the post from the shown
     * list, then re-fetches the current page to fill the gap.
     */
    public void Deleteresult( int deletepostion)
    {
        SharedPreferences.Editor myEditor = RefreshSharedPreferences.edit();
        myEditor.putInt( "RefreshStarForum", 1 );
        myEditor.commit();
        nowdata.remove( deletepostion );
        ForumAdapter.setForums( nowdata );
        ForumAdapter.notifyDataSetChanged();
        IdeaForumInfoGet3();
    }
    /**
     * Re-fetches the current page and lays it over the matching tail of nowdata without moving
     * page.
     */
    public void IdeaForumInfoGet2() {
        Thread worker = new Thread( new Runnable() {

            @Override
            public void run() {
                String result = HTTPTools.DatebyparamsGet( ServicePath.Forum + "?type=3&&page=" + page + "&&token=" + App.getInstance().getToken() );
                if ( result != null ) {
                    data2 = JsonTools.getForumInfo( result );
                }
                // Posts to the handler field, which this method sets before starting the worker.
                handler.sendEmptyMessage( 1 );
            }
        } );
        handler = new Handler() {
            public void handleMessage( Message msg ) {
                switch ( msg.what ) {
                    case 1:
                        forumList.setRefreshTime( time );
                        mProgressBar.setVisibility( View.GONE );
                        forumList.stopLoadMore();
                        if ( data2 == null || data2.size() == 0 ) {
                            forumList.stopLoadMore();
                            forumList.setPullLoadEnable( false );// 没有更多数据了
                        } else {
                            if ( data2.size() < 5 ) {
                                forumList.setPullLoadEnable( false );// 不显示加载更多
                            } else {
                                forumList.setPullLoadEnable( true );// 显示加载更多
                            }
                            // On page 1 the fresh page replaces the shown list; the adapter is
                            // created only if none exists yet.
                            if ( page == 1 ) {
                                if ( ForumAdapter == null ) {
                                    ForumAdapter = new ForumAdapter( data2, getActivity(), StarForumFragment.this, (MainActivity) getActivity() );//建立适配器
                                    forumList.setAdapter( ForumAdapter );
                                    nowdata = data2;
                                } else {
                                    ForumAdapter.setForums( data2 );
                                    ForumAdapter.notifyDataSetChanged();
                                    nowdata = data2;
                                }
                            }

                            if ( page > 1 ) {
                                int size;
                                // Removes as many tail items as the new page holds, then appends
                                // it; e.g. 25 shown and 10 fetched removes indexes 24 to 15,
                                // leaving 15, and appending brings it back to 25. The counts match
                                // only when the last loaded page held as many items as the new
                                // one.
                                size = nowdata.size() - 1;
                                for ( int i = size; i > size - data2.size(); i-- ) {
                                    nowdata.remove( i );
                                }
                                nowdata.addAll( data2 );
                                ForumAdapter.setForums( nowdata );
                                ForumAdapter.notifyDataSetChanged();
                            }
                        }
                        forumList.stopRefresh();
                        break;

                    default:
                        break;
                }
            }
        };
        worker.start();
    }
    /**
     * Same re-fetch as IdeaForumInfoGet2, tuned for a list that is one item short after
     * Deleteresult.
     */
    public void IdeaForumInfoGet3() {
        Thread worker = new Thread( new Runnable() {

            @Override
            public void run() {
                String result = HTTPTools.DatebyparamsGet( ServicePath.Forum + "?type=3&&page=" + page + "&&token=" + App.getInstance().getToken() );
                if ( result != null ) {
                    data2 = JsonTools.getForumInfo( result );
                }
                handler.sendEmptyMessage( 1 );
            }
        } );
        handler = new Handler() {
            public void handleMessage( Message msg ) {
                switch ( msg.what ) {
                    case 1:
                        forumList.setRefreshTime( time );
                        mProgressBar.setVisibility( View.GONE );
                        forumList.stopLoadMore();
                        if ( data2 == null || data2.size() == 0 ) {
                            forumList.stopLoadMore();
                            forumList.setPullLoadEnable( false );// 没有更多数据了
                        } else {
                            if ( data2.size() < 5 ) {
                                forumList.setPullLoadEnable( false );// 不显示加载更多
                            } else {
                                forumList.setPullLoadEnable( true );// 显示加载更多
                            }
                            if ( page == 1 ) {
                                if ( ForumAdapter == null ) {
                                    ForumAdapter = new ForumAdapter( data2, getActivity(), StarForumFragment.this, (MainActivity) getActivity() );//建立适配器
                                    forumList.setAdapter( ForumAdapter );
                                    nowdata = data2;
                                } else {
                                    ForumAdapter.setForums( data2 );
                                    ForumAdapter.notifyDataSetChanged();
                                    nowdata = data2;
                                }
                            }

                            if ( page > 1 ) {
                                int size;
                                size = nowdata.size() - 1;
                                // One item is already gone, so one fewer is removed; e.g. 19
                                // shown, 10 fetched: indexes 18 to 10 go, leaving 10, and
                                // appending gives 20.
                                for ( int i = size; i > size - ( data2.size() - 1 ); i-- ) {
                                    nowdata.remove( i );
                                }
                                // A short last page removes one more; e.g. 13 shown, 3 fetched:
                                // the loop removes 2, this removes 1, leaving 10, and appending
                                // gives 13.
                                if(data2.size()<5)
                                {
                                    nowdata.remove( nowdata.size()-1 );
                                }
                                nowdata.addAll( data2 );
                                ForumAdapter.setForums( nowdata );
                                ForumAdapter.notifyDataSetChanged();
                            }
                        }
                        forumList.stopRefresh();
                        break;

                    default:
                        break;
                }
            }
        };
        worker.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onFragmentStart call in onResume, using the same label.
        AVAnalytics.onFragmentEnd("猫屎——是明星");
    }
}
