/*
 * Lists one interest group's question-and-answer entries in a pull-to-refresh XListView, backed by
 * a local FinalDb table and the server. initData first shows the rows stored for the group and
 * fetches when there are none. It also fetches when the per-group timestamp in SharedPreferences
 * is missing or older than CacheTime.InterestQAQFragmentTime. A fetch runs the HTTP call on a
 * worker thread and hands the parsed list to a Handler on the main thread, which replaces the
 * group's stored rows, records the time and rebuilds the adapter. onRefresh starts the same fetch.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.entity.InterestQAQ;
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
 * 提问答疑
 *
 */
public class InterestQAQFragment extends Fragment implements XListView.IXListViewListener{
	public XListView mListView;
	private Handler handler;
	private InterestQAQAdapter InterestQAQAdapter;
	private InterestDetailActivity ida;
	/**
	 * Label passed to the refresh header; it starts as the not-recorded text and later holds the
	 * HH:mm:ss time of the last pull.
	 */
	private String time="未记录";
	private SharedPreferences myshSharedPreferences;
	private String versionTime;
	FinalDb fdb;
	private View view;
	
	public InterestQAQFragment() {}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ida=(InterestDetailActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_interest_qaq,null);
		initView();
		initData();
		return view;
	}
	

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.listviewqaq);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(time);
	}

	private void initData() {
		fdb=FinalDb.create(getActivity(),false);
		// Rows are matched on projectid, which the handler sets from Interestid before saving, so
		// only this group's cached entries load.
		fdbdata=fdb.findAllByWhere(InterestQAQ.class, "projectid='"+ida.Interestid+"'");
		
		if(fdbdata.size()!=0){
			InterestQAQAdapter = new InterestQAQAdapter(
					fdbdata, getActivity());
			mListView.setAdapter(InterestQAQAdapter);
		}else{
			InterestqaqInfoGet();
		}
		
		// This runs after any fetch started above, but the fetch result is handled later on the
		// main thread, so this field is assigned before the handler writes to it.
		myshSharedPreferences = getActivity().getSharedPreferences(
				"QAQversionTime"+ida.ip.getId(), Context.MODE_PRIVATE);
		versionTime = myshSharedPreferences.getString(
				"QAQversionTime"+ida.ip.getId(), null);
		
		if (versionTime != null) {
			long now = System.currentTimeMillis();
			long version = Long.valueOf(versionTime);
			// For example, if the stored time is T and now equals T plus
			// CacheTime.InterestQAQFragmentTime, the difference equals the limit and a fetch
			// starts.
			if (now - version >= CacheTime.InterestQAQFragmentTime) {
				InterestqaqInfoGet();
			}
		}else{
			InterestqaqInfoGet();
		}
	}
	
	//从后台刷新数据
	@Override
	public void onRefresh() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// The new time appears only once a fetch returns data, when the handler passes it to
		// setRefreshTime.
		time = formatter.format(curDate);
		InterestqaqInfoGet();
	}
	
	//加载更多数据，未实现
	@Override
	public void onLoadMore() {
	}

	//提问答疑数据
	List<InterestQAQ> data = null;
	/**
	 * Field initialisers run at construction, so fdbdata is already a list before initData
	 * replaces it with the query result.
	 */
	List<InterestQAQ> fdbdata = new ArrayList<InterestQAQ>();
	private void InterestqaqInfoGet() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools
						.DatebyparamsGet(ServicePath.IPROFILES+ida.Interestid+"/question");
				// A null response still sends the message with no data, so the list is left as it
				// is and only the refresh indicator stops.
				if (result != null) {
					data = JsonTools.getInterestQaq(result);
				} else {
					data = null;
				}
				handler.sendEmptyMessage(1);
			}
		});

		// The handler is created on the calling main thread and assigned before the worker starts,
		// so the worker always finds it set; each fetch replaces it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					if(data!=null){
						// Old rows for this group are deleted before the new ones are written, so
						// entries dropped on the server also disappear locally. With an empty list
						// the rows are cleared, but no timestamp is written, because that happens
						// inside the loop.
						fdb.deleteByWhere(InterestQAQ.class, "projectid='"+ida.Interestid+"'");
						for (int i = 0; i < data.size(); i++) {
							SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
							myEditor.putString("QAQversionTime"+ida.ip.getId(), String.valueOf(System.currentTimeMillis()));
							myEditor.commit();
							data.get(i).setProjectid(ida.Interestid);
							// Deletion covers only this group, so an id already stored under
							// another group is updated in place rather than saved again.
							if (fdb.findById(data.get(i).getId(), InterestQAQ.class) == null) {
								fdb.save(data.get(i));
							} else {
								fdb.update(data.get(i));
							}
						}
						mListView.setRefreshTime(time);
						InterestQAQAdapter=new InterestQAQAdapter(
								data, getActivity());
						mListView.setAdapter(InterestQAQAdapter);
					}
					mListView.stopRefresh();
				}
			}
		};
		worker.start();
	}
	
	public class InterestQAQAdapter extends BaseAdapter{
		private List<InterestQAQ> data;
		private Context context;
		private LayoutInflater inflater = null;
		private InterestQAQAdapter ctx;

		public void setData(List<InterestQAQ> data) {
			this.data = data;
		}
		
		public InterestQAQAdapter(List<InterestQAQ> InterestQAQ, Context context) {
			this.data = InterestQAQ;
			this.context = context;
			// The inflater is set only here and only with a context; getView needs it to create
			// new rows.
			if (this.context != null) {
				inflater = LayoutInflater.from(this.context);
			}
			this.ctx = this;
		}
		
		public InterestQAQAdapter(List<InterestQAQ> data) {
			this.data = data;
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
			// Positions double as ids, so an entry's id changes when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InterestQAQ InterestQAQ = data.get(position);
			// Recycled rows are reused, but the four text views are looked up again on every call.
			if(convertView == null){
				convertView=inflater.inflate(R.layout.interest_qaq_item, null);
			}
			
			TextView qtime=(TextView)convertView.findViewById(R.id.qtime);
			TextView question=(TextView)convertView.findViewById(R.id.question);
			TextView answer=(TextView)convertView.findViewById(R.id.answer);
			TextView atime=(TextView)convertView.findViewById(R.id.atime);

			qtime.setText(InterestQAQ.getAddtime());
			question.setText(InterestQAQ.getQuestion());
			answer.setText(InterestQAQ.getAnswer());
			atime.setText(InterestQAQ.getReplytime());
			return convertView;
		}	
	}
	
	@Override
	public void onPause() {
		// onResume and onPause open and close analytics timing under the same page name.
		super.onPause();
		AVAnalytics.onFragmentEnd("社团详情——提问答疑");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("社团详情——提问答疑");
	}
}
