/*
 * Shows the members who have left the team, each with an avatar, nickname, phone number, status
 * and completed-order count. onCreate builds the header, then initData shows a cancelable spinner
 * and calls MyTeamOutInfoGet. That method fetches the list on a worker thread and posts to
 * handler, which dismisses the spinner and either creates MyTeamOutAdapter or swaps in the new
 * data. Tapping an avatar opens AddFriendActivity for that member unless the member id is "0" or
 * the signed-in user's own id.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.MyTeamOut;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.List;

/**
 * @Description
 *离队队员--activity
 */

public class OutTeamActivity extends BaseActivity {
	
	private ListView MyTeamOutlistView;
	private List<MyTeamOut> listMyTeamOut = null;
	/**
	 * Stays null until the first successful load, which is how the handler decides whether to
	 * create or refresh the adapter.
	 */
	public MyTeamOutAdapter MyTeamOutAdapter_2 = null;
	private Handler handler;
	private ProgressDialog progressDialog;

	// 控件
	private TextView headTitle;
	private ImageView headBtnLeft;
	private ImageView headBtnRight;
	private TextView head_text_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myteam);
		
		initview();
		initData();
	}
	
	private void initview() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnRight = (ImageView) findViewById(R.id.head_btn_right);
		headBtnLeft=(ImageView) findViewById(R.id.head_btn_left);
		ImageView back=(ImageView) findViewById(R.id.back);
		headBtnLeft.setOnClickListener(this);
		back.setOnClickListener(this);
		headBtnLeft.setImageResource(R.drawable.back);
		head_text_left = (TextView) findViewById(R.id.head_text_left);
		head_text_left.setVisibility(View.VISIBLE);
		head_text_left.setOnClickListener(this);
		head_text_left.setText("返回");
		headTitle.setText("离队队员");
		MyTeamOutlistView = (ListView) findViewById(R.id.myteamlistView);
	}
	
	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// alpha 0.7 makes the spinner window partly transparent, and dimAmount 0.8 darkens the
		// screen behind it.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
		MyTeamOutInfoGet();
	}

	
	
	@Override
	public void onClick(View v) {
		// This override doesn't call super.onClick. The head_text_left case has no break and falls
		// into default, which only breaks, so it still just finishes.
		switch (v.getId()) {
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.head_text_left:
		finish();
		default:
			break;
		}
		
	}
	
	//离队队员
	private void MyTeamOutInfoGet() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.OUTTEAM
						+ "?token=" + App.getInstance().getToken());
				// On a null response listMyTeamOut stays as it was, null before any load, and the
				// handler then skips binding but still dismisses the spinner.
				if (result != null) {
					listMyTeamOut = JsonTools
							.getlistMyTeamOut(result);
				}
				// handler is assigned below before worker.start(), so it is set by the time this
				// thread posts to it.
				OutTeamActivity.this.handler.sendEmptyMessage(1);
			}
		});

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					progressDialog.dismiss();
					if (listMyTeamOut != null) {
						// The first load creates and binds the adapter; later loads keep the same
						// adapter, swap its list and notify the ListView.
						if (MyTeamOutAdapter_2 == null) {
							MyTeamOutAdapter_2 = new MyTeamOutAdapter(
									listMyTeamOut, OutTeamActivity.this);
							MyTeamOutlistView.setAdapter(MyTeamOutAdapter_2);
						} else {
							MyTeamOutAdapter_2.setData(listMyTeamOut);
							MyTeamOutAdapter_2.notifyDataSetChanged();
						}
					}
				}
			};
		};
		worker.start();

	}	public class MyTeamOutAdapter extends BaseAdapter {
		private List<MyTeamOut> data;

		public void setData(List<MyTeamOut> data) {
			this.data = data;
		}

		private Context context;
		private LayoutInflater inflater;
		private MyTeamOutAdapter ctx;

		public void remove(MyTeamOut item) {
			// Removal relies on MyTeamOut's equals to find the item, then redraws the list.
			data.remove(item);
			notifyDataSetChanged();
		}

		public MyTeamOutAdapter(List<MyTeamOut> list, Context context) {
			this.data = list;
			this.context = context;
			// The inflater is set only when a context is given, and the one-argument constructor
			// leaves both context and inflater null. getView inflates from OutTeamActivity.this
			// instead, so rows render with either constructor.
			if(this.context !=null){
				inflater = LayoutInflater.from(context);
			}
			this.ctx =this;
		}
		
		public MyTeamOutAdapter(List<MyTeamOut> data) {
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
			// A row's id is just its position in the current list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyTeamOut item = data.get(position);
			// A recycled row view is reused, and a new one is inflated only when the ListView has
			// none to offer.
			if (convertView == null) {
				convertView = LayoutInflater.from(OutTeamActivity.this).inflate(
						R.layout.myteam_item, null);
			}
			SmartImageView2 avatar = (SmartImageView2) convertView
					.findViewById(R.id.avatar);
			TextView nikiname = (TextView) convertView.findViewById(R.id.nikiname);
			TextView mobile = (TextView) convertView.findViewById(R.id.mobile);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			TextView ordernum = (TextView) convertView.findViewById(R.id.ordernum);
			// The tag records which URL this row wants, and the placeholder is set first so a
			// reused row doesn't keep the previous member's picture. Loading starts only when the
			// URL is neither null nor the text "null".
			avatar.setTag(item.getAvatar());
			avatar.setImageResource(R.drawable.moren);
			if (!"null".equals(avatar.getTag()) && (avatar.getTag() != null)
					&& avatar.getTag().equals(item.getAvatar()))
				avatar.setImageUrl(item.getAvatar());
			nikiname.setText("昵称:" + item.getNickname());
			mobile.setText("手机号:" + item.getMobile());
			state.setText("当前状态:" + item.getStatus_text());
			ordernum.setText("累计完成"+item.getSent_orders_amount()+"单");
			
			avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The member id "0" and the signed-in user's own id are excluded, so only
					// other real members open AddFriendActivity, which receives the id under
					// "memberid".
					if (!item.getMember_id().equals("0")
							&&!item.getMember_id().equals(App.getInstance().getCUserInfo().getId())
							) {
						Intent intent = new Intent(context,AddFriendActivity.class);
						intent.putExtra("memberid", item.getMember_id());
						context.startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// AVAnalytics.onPause and onResume bracket the time this screen is in the foreground for
		// analytics.
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
