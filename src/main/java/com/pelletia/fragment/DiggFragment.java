/*
 * Loads and lists the likes on the forum post shown by the host ForumDetailActivity, which
 * supplies the post id and holds the like-count label. onCreateView finds the views, shows a
 * progress bar and starts a worker thread that fetches and parses the digg entries, then signals a
 * main-thread Handler with message 1. The handler hides the progress bar, reveals an empty-state
 * view when the list is empty, installs a fresh ForumDiggAdapter and writes the count into the
 * host's label. Tapping a row's avatar opens AddFriendActivity for members other than the current
 * user.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.AddFriendActivity;
import com.pelletia.activity.ForumDetailActivity;
import com.pelletia.base.App;
import com.pelletia.entity.ForumDigg;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.XListView;

import java.util.List;

public class DiggFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	private ListView list_digg;
	/**
	 * The worker thread writes this and the handler reads it after message 1; it stays null when
	 * no result comes back.
	 */
	private List<ForumDigg> listForumDigg = null;
	public ForumDiggAdapter ForumDiggAdapter_2 = new ForumDiggAdapter(listForumDigg);
	private TextView ccomment,cdigg;
	private Handler handler;
	private ProgressBar xlistview_header_progressbar;
	private RelativeLayout	content2;
	private LinearLayout digglin;
	private ForumDetailActivity ma;


	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Precondition: the host must be a ForumDetailActivity, or this cast throws
		// ClassCastException.
		ma = (ForumDetailActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_forumdetail_digg, null);
		initView(view);
		initData();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		list_digg = (ListView) view.findViewById(R.id.list_digg);
		content2=(RelativeLayout) view.findViewById(R.id.content2);
		xlistview_header_progressbar = (ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);
		digglin=(LinearLayout) view.findViewById(R.id.digglin);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Minimum height is the display height minus 230 pixels; for example, an 1800-pixel
		// display gives 1570.
		digglin.setMinimumHeight(display.getHeight()-230);
		// The like-count label is found in the host activity's layout, not in this fragment's
		// view.
		cdigg=(TextView) ma.findViewById(R.id.cdigg);
	}

	private void initData() {
		xlistview_header_progressbar.setVisibility(View.VISIBLE);
		HuodongRuningInfoGet();
	}

	@Override
	public void onClick(View v) {
	}

	private void HuodongRuningInfoGet() {
		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				// The URL is the forum-detail path, then the post id, then "/digg", then the
				// session token as a query parameter.
				String str = ServicePath.FORUMDETAIL+ma.getId()+"/digg?token=" + App.getInstance().getToken();
				String result = HTTPTools.DatebyparamsGet(str);
				// On a null result the list keeps its previous value, so the handler leaves the
				// list view untouched.
				if (result != null) {
					listForumDigg = JsonTools.getForumDigg(result);
				}
				// Sent whether or not the request succeeded, so the progress bar is hidden either
				// way.
				handler.sendEmptyMessage(1);

			}
		});

		// Assigned before worker.start() below, so the thread finds it set; it is created on the
		// UI thread, so messages are handled there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					xlistview_header_progressbar.setVisibility(View.GONE);
					if (listForumDigg != null) {
						// An empty result shows the placeholder and still sets the label to "赞 0".
						if(listForumDigg.size()==0){
							content2.setVisibility(View.VISIBLE);
						}
						// Needs the activity as context so the avatar click can start
						// AddFriendActivity.
						ForumDiggAdapter_2 = new ForumDiggAdapter(listForumDigg, DiggFragment.this.getActivity());
						list_digg.setAdapter(ForumDiggAdapter_2);
						cdigg.setText("赞 "+listForumDigg.size());
					}
				}

			}
		};
		worker.start();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	public class ForumDiggAdapter extends BaseAdapter {
		private List<ForumDigg> data;// 数据源

		public void setData(List<ForumDigg> data) {
			this.data = data;
		}

		private Context context;
		private ForumDiggAdapter ctx;
		private LayoutInflater inflater;

		public ForumDiggAdapter(List<ForumDigg> ForumDigg, Context context) {
			data = ForumDigg;
			this.context = context;
			if (context != null)
				inflater = LayoutInflater.from(this.context);
			ctx = ForumDiggAdapter.this;
		}

		/**
		 * Leaves context and inflater null; the handler swaps in a two-argument instance before
		 * any adapter is set on the list.
		 */
		public ForumDiggAdapter(List<ForumDigg> data) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ForumDigg Digg = data.get(position);
			// Recycled rows skip inflation, but the three child views are looked up again each
			// time.
			if (convertView == null) {
				convertView = LayoutInflater.from(DiggFragment.this.getActivity()).inflate(R.layout.forumdigg_item, null);
			} 
			SmartImageView2 avatar=(SmartImageView2)convertView.findViewById(R.id.avatar);
			TextView tvnickname=(TextView) convertView.findViewById(R.id.pname);
			TextView diggtime=(TextView) convertView.findViewById(R.id.diggtime);

			avatar.setImageUrl(Digg.getAvatar());
			tvnickname.setText(Digg.getNickname());
			diggtime.setText(Digg.getAddtime());
			
			avatar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// Skips the id "0" and the current user's own id; any other id is sent as the
					// "memberid" extra.
					if(!Digg.getMember_id().equals("0")&&!Digg.getMember_id().equals(App.getInstance().getCUserInfo().getId())){
						Intent intent = new Intent(context, AddFriendActivity.class);
						intent.putExtra("memberid", Digg.getMember_id());
						context.startActivity(intent);
					}
				}
				
			});
			return convertView;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics session started in onResume under the same page name.
		AVAnalytics.onFragmentEnd("猫屎详情——点赞");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("猫屎详情——点赞");
	}
}
