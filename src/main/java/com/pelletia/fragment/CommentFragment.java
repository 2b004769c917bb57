/*
 * Loads and lists the comments on the forum post shown by the host ForumDetailActivity, which
 * supplies the post id and holds the comment-count label in its own layout. onCreateView finds the
 * views, shows a progress bar and starts a worker thread that fetches and parses the comments. The
 * worker then hands off to a main-thread Handler through message 1. The handler hides the progress
 * bar, reveals an empty-state view when there are no comments, installs a fresh
 * ForumCommentAdapter and writes the count into the host's label. Each row's avatar opens
 * AddFriendActivity for members other than the current user.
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
import com.pelletia.entity.ForumComment;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;
import com.pelletia.view.XListView;

import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	private ListView list_comment;
	/**
	 * The worker thread writes this and the handler reads it after message 1; it stays null if the
	 * request returns nothing.
	 */
	private List<ForumComment> listForumComment = null;
	public ForumCommentAdapter ForumCommentAdapter_2 = new ForumCommentAdapter(listForumComment);
	private TextView ccomment,cdigg;
	private Handler handler;
	private ProgressBar xlistview_header_progressbar;
	private RelativeLayout	content2;
	private LinearLayout commentlin;
	/**
	 * Host activity, set in onAttach; the post id and the count label come from it.
	 */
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
		
		View view = inflater.inflate(R.layout.fragment_forumdetail_comment, null);
		initView(view);
		initData();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		list_comment = (ListView) view.findViewById(R.id.list_comment);
		content2=(RelativeLayout) view.findViewById(R.id.content2);
		xlistview_header_progressbar = (ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);
		commentlin=(LinearLayout) view.findViewById(R.id.commentlin);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Keeps the area at least the display height minus 230 pixels tall; for example, a
		// 1920-pixel display gives 1690.
		commentlin.setMinimumHeight(display.getHeight()-230);
		// Looked up in the activity's layout rather than this fragment's, because the count label
		// belongs to the host.
		ccomment=(TextView)ma.findViewById(R.id.ccomment);
	}

	private void initData() {
		xlistview_header_progressbar.setVisibility(View.VISIBLE);
		// After 20 ms, and only while the fragment is still attached, calls the host's score() if
		// its getScroll() is not zero.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(CommentFragment.this.getActivity()!=null){
					if(((ForumDetailActivity) CommentFragment.this.getActivity()).getScroll()!=0){
						((ForumDetailActivity) CommentFragment.this.getActivity()).score();
					}
				}
			}
		}, 20);
		
		HuodongRuningInfoGet();
		list_comment.setSelection(2);
	}

	@Override
	public void onClick(View v) {
	}

	private void HuodongRuningInfoGet() {
		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				// The comment URL is the forum-detail path, then the post id, then "/comment",
				// then the session token as a query parameter.
				String str = ServicePath.FORUMDETAIL+ma.getId()+"/comment?token=" + App.getInstance().getToken();
				String result = HTTPTools.DatebyparamsGet(str);
				// A null result leaves the list as it was, so the handler then skips the adapter
				// update.
				if (result != null) {
					listForumComment = JsonTools.getForumComment(result);
				}
				// Sent whether or not a result arrived, so the progress bar is hidden either way.
				handler.sendEmptyMessage(1);

			}
		});

		// Assigned before worker.start() below, so the thread finds it set; it is created on the
		// calling UI thread, so handleMessage runs there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					xlistview_header_progressbar.setVisibility(View.GONE);
					if (listForumComment != null) {
						// An empty list shows the placeholder but still installs an adapter and
						// sets the label to "评论 0".
						if(listForumComment.size()==0){
							content2.setVisibility(View.VISIBLE);
						}
						// Built with the activity as context, which the avatar click needs in
						// order to start AddFriendActivity.
						ForumCommentAdapter_2 = new ForumCommentAdapter(listForumComment, CommentFragment.this.getActivity());
						list_comment.setAdapter(ForumCommentAdapter_2);
						ccomment.setText("评论 "+listForumComment.size());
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
	
	public class ForumCommentAdapter extends BaseAdapter {
		private List<ForumComment> data;// 数据源

		public void setData(List<ForumComment> data) {
			this.data = data;
		}

		private Context context;
		private ForumCommentAdapter ctx;
		private LayoutInflater inflater;

		/**
		 * The inflater is created only for a non-null context; getView inflates from the
		 * fragment's activity instead.
		 */
		public ForumCommentAdapter(List<ForumComment> ForumComment, Context context) {
			data = ForumComment;
			this.context = context;
			if (context != null)
				inflater = LayoutInflater.from(this.context);
			ctx = ForumCommentAdapter.this;
		}

		/**
		 * Leaves context null; the handler replaces the instance made this way with one from the
		 * two-argument constructor before setting any adapter on the list.
		 */
		public ForumCommentAdapter(List<ForumComment> data) {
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
			final ForumComment Comment = data.get(position);
			// Rows are recycled when possible, but the child views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentFragment.this.getActivity()).inflate(R.layout.forumcomment_item, null);
			} 
			
			SmartImageView2 avatar=(SmartImageView2)convertView.findViewById(R.id.avatar);
			TextView tvnickname=(TextView) convertView.findViewById(R.id.pname);
			TextView tvcontent=(TextView) convertView.findViewById(R.id.context);
			TextView diggtime=(TextView) convertView.findViewById(R.id.diggtime);

			avatar.setImageUrl(Comment.getAvatar());
			tvnickname.setText(Comment.getNickname());
			tvcontent.setText(Comment.getContent());
			diggtime.setText(Comment.getAddtime());
			avatar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// Skips the member id "0" and the current user's own id; any other id is
					// passed as the "memberid" extra.
					if(!Comment.getMember_id().equals("0")&&!Comment.getMember_id().equals(App.getInstance().getCUserInfo().getId())){
						Intent intent = new Intent(context, AddFriendActivity.class);
						intent.putExtra("memberid", Comment.getMember_id());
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
		// Paired with onFragmentStart in onResume under the same page name.
		AVAnalytics.onFragmentEnd("猫屎详情——评论");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("猫屎详情——评论");
	}
}
