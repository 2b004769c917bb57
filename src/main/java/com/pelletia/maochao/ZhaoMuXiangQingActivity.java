/*
 * Lists the members who joined the recruitment whose id arrives in the "Interestid" extra. A
 * worker thread fetches the members, parses them and posts the list to a Handler, which rebuilds
 * the ListView adapter. The right header button opens a bottom dialog whose rows set a gender
 * query suffix and fetch again. A request counter drops replies from older fetches. A "401"
 * description in the reply sends the user to the login screen.
 */
package com.pelletia.maochao;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.adapter.ZhaoMuXiangQingAdapter;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.ZhaoMuXiangQing;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * 招募详情
 * 
 */
public class ZhaoMuXiangQingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView head_left, head_right;
	/**
	 * Inserted into the URL path between the base path and "/joinedMembers".
	 */
	public String Interestid;

	/**
	 * Holds the last list shown; a fetch that gets no response leaves it unchanged.
	 */
	private List<ZhaoMuXiangQing> list = new ArrayList<ZhaoMuXiangQing>();
	private ListView mListView;
	private Handler mHandler;
	private ZhaoMuXiangQingAdapter adapter;
	private String token;
	private FinalDb fdb;
	private List<ZhaoMuXiangQing> fdbdata = new ArrayList<ZhaoMuXiangQing>();

	private TextView title;

	private AlertDialog dialog;
	/**
	 * Query suffix appended right after the token; an empty string means no filter.
	 */
	private String gender = "";
	/**
	 * Incremented on each fetch; only the reply tagged with the current value updates the list.
	 */
	private int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_mu_xiang_q);
		Interestid = getIntent().getStringExtra("Interestid");
		initView();
		token = App.getInstance().getToken();
		ZhaoMuInfoGet(gender);

	}

	private void initView() {
		title = (TextView) findViewById(R.id.head_title);
		title.setText("招募详情");
		head_left = (ImageView) findViewById(R.id.head_btn_left);
		ImageView back = (ImageView) findViewById(R.id.back);
		head_left.setBackgroundResource(R.drawable.back);
		head_left.setOnClickListener(this);
		back.setOnClickListener(this);

		head_right = (ImageView) findViewById(R.id.head_btn_right);
		head_right.setImageResource(R.drawable.icon_share);
		head_right.setVisibility(View.VISIBLE);
		head_right.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
	}

	private void ZhaoMuInfoGet(String gender) {
		// Captured as final so the thread can tag its message. For example, the first load uses id
		// 1 and choosing a filter uses id 2, so a late reply tagged 1 no longer matches.
		final int id = ++requestId;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HTTPTools.DatebyparamsGet(ServicePath.ZHAOMU
						+ Interestid + "/joinedMembers?token=" + token+gender);
				List<ZhaoMuXiangQing> data = null;
				if (result != null) {
					data = JsonTools.getZhaoMuInfo(result);

				}
				// Any parse failure, including a null result, is caught and logged, and the list
				// message below is still sent.
				try {
					if ("401".equals(new JSONObject(result)
							.getJSONObject("message").getString("desc"))) {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// arg1 carries the request id, arg2 is 1 only when a response arrived, and obj is
				// the parsed list, which may be null.
				mHandler.sendMessage(mHandler.obtainMessage(1, id,
						result != null ? 1 : 0, data));

			}
		});
		// Assigned before t.start(), so the worker always finds a handler when it posts. Built on
		// the UI thread, so handleMessage runs there and may touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (msg.arg1 != requestId) {
						return;
					}
					// When no response arrived, the previous list is shown again; a response that
					// parses to null clears the ListView.
					if (msg.arg2 == 1) {
						list = (List<ZhaoMuXiangQing>) msg.obj;
					}
					if (list != null) {
						adapter = new ZhaoMuXiangQingAdapter(list,
								ZhaoMuXiangQingActivity.this);
						mListView.setAdapter(adapter);
					} else {

						mListView.setAdapter(null);
					}
				} else if (msg.what == 2) {
					Toast.makeText(ZhaoMuXiangQingActivity.this, "请重新登陆", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(ZhaoMuXiangQingActivity.this,
							LoginActivity.class));
					ZhaoMuXiangQingActivity.this.finish();
				}
			}
		};
		t.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.head_btn_left:
			finish();
			break;
		case R.id.head_btn_right:
			// Kept in a field so the filter rows handled later in this switch can cancel it.
			dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Window window = dialog.getWindow();
			// 设置布局
			window.setContentView(R.layout.zhaomuxiangqingwindow);
			// 设置显示的位置
			window.setGravity(Gravity.BOTTOM);
			RelativeLayout rl_girl = (RelativeLayout) window
					.findViewById(R.id.rl_search_girl);
			rl_girl.setOnClickListener(this);
			RelativeLayout rl_boy = (RelativeLayout) window
					.findViewById(R.id.rl_search_boy);
			rl_boy.setOnClickListener(this);
			RelativeLayout rl_all = (RelativeLayout) window
					.findViewById(R.id.rl_search_all);
			rl_all.setOnClickListener(this);
			RelativeLayout cancle = (RelativeLayout) window
					.findViewById(R.id.rl_cancle);
			cancle.setOnClickListener(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rl_search_girl:
			// Example: with token abc, the URL ends in "?token=abc&&gender=female".
			gender="&&gender=female";
			ZhaoMuInfoGet(gender);
			dialog.cancel();
			break;
		case R.id.rl_search_boy:
			gender="&&gender=male";
			ZhaoMuInfoGet(gender);
			dialog.cancel();
			break;
		case R.id.rl_search_all:
			gender="";
			ZhaoMuInfoGet(gender);
			dialog.cancel();
			break;
		case R.id.rl_cancle:
			dialog.cancel();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}
}
