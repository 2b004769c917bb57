/*
 * Shows an order handed in as a JSON string under the "result" Intent extra and lets the user mark
 * it complete. OrderDetailInfoGet parses the header fields and the child items and fills the text
 * views. It feeds the items plus a computed totals row to ChildOrderAdapter, which adds a
 * column-header row at the top. Tapping the action view runs DeliverPOST, which posts to the
 * order's complete endpoint on a worker thread. It then hands the parsed status to myhandler on
 * the main thread, which toasts it and closes the screen on success.
 */
package com.pelletia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.OrderSendCheck;
import com.pelletia.entity.SendingChildOrder;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.ThumbnailView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffirmOrderActivity extends BaseActivity{
	/**
	 * Raw response of the complete request, written on the worker thread.
	 */
	String result;
	List<SendingChildOrder> listSendingChildOrder = null;
	private Handler handler;
	private Handler myhandler;
	private ChildOrderAdapter ChildOrderAdapter;
	TextView orderid;
	private OrderSendCheck ordersendcheck = null;
	ListView listView1;
	TextView addtime;
	private ImageView headBtnLeft;
	private TextView headTitle;
	TextView receiver_name;
	TextView receiver_tel;
	TextView receiver_address;
	TextView pay_method;
	private TextView head_text_left;
	private ThumbnailView action;
	private String jsonresult;
	/**
	 * Status array from JsonTools.getdescData: index 0 is compared with "success" and index 1 is
	 * the text shown in the toast.
	 */
	private String [] message = new String[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affirmorder);
		initview();
		initData();
	}

	private void initview() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBtnLeft = (ImageView) findViewById(R.id.head_btn_left);
		headBtnLeft.setBackgroundResource(R.drawable.back);
		headTitle.setText("确认订单");
		head_text_left = (TextView) findViewById(R.id.head_text_left);
		head_text_left.setVisibility(View.VISIBLE);
		head_text_left.setText("返回");
		head_text_left.setOnClickListener(this);
		orderid = (TextView) findViewById(R.id.orderid);
		addtime = (TextView) findViewById(R.id.addtime);
		receiver_name = (TextView) findViewById(R.id.receiver_name);
		receiver_tel = (TextView) findViewById(R.id.receiver_tel);
		receiver_address = (TextView) findViewById(R.id.receiver_address);
		pay_method = (TextView) findViewById(R.id.pay_method);
		listView1 = (ListView) findViewById(R.id.listView1);
		action = (ThumbnailView) findViewById(R.id.action);
		action.setOnClickListener(this);
	}
	
	private void initData() {
		// getExtras() and the "result" string must be present, because the whole screen is built
		// from this one JSON string with no network call.
		jsonresult = getIntent().getExtras().getString("result");
		OrderDetailInfoGet(jsonresult);
	}
	
	private void OrderDetailInfoGet(String result) {
		ordersendcheck = JsonTools.getOrderDetail(result);
		listSendingChildOrder = JsonTools.getChildOrderDetail(result);
		// A null header leaves every view empty and the list without an adapter.
		if(ordersendcheck != null) {
			orderid.setText(ordersendcheck.getOrderid());
			addtime.setText(ordersendcheck.getAddtime());
			receiver_name.setText(ordersendcheck.getReceiver_name());
			receiver_tel.setText(ordersendcheck.getReceiver_tel());
			receiver_address.setText(ordersendcheck.getReceiver_address());
			pay_method.setText(ordersendcheck.getPay_method_text());
			// The adapter check keeps the totals row from being appended a second time if this
			// method runs again.
			if (listSendingChildOrder != null && ChildOrderAdapter == null) {
				String alltitle ="合计";
				Double allprice =0.0;
				int allamount =0;
				for (int i = 0; i < listSendingChildOrder.size(); i++) {
					// Price and amount are strings; a non-numeric value throws
					// NumberFormatException.
					Double price = Double.parseDouble(listSendingChildOrder.get(i).getPrice());
					// Total price sums price times amount per item. Items ("2.50", "3") and
					// ("1.00", "2") give 7.5 + 2.0 = 9.5, shown as "9.50", with a total amount of
					// 5.
					allprice += price * Integer.parseInt(listSendingChildOrder.get(i).getAmount());
					
					int amount = Integer.parseInt(listSendingChildOrder.get(i).getAmount());
					allamount += amount;
				}
				// The pattern always prints two decimals and at least one integer digit, so 0.5
				// prints as "0.50".
				DecimalFormat df=new DecimalFormat("######0.00");
				String strallprice = String.valueOf(df.format(allprice));
				String strallamount = String.valueOf(allamount);
				// The totals row reuses the item type with id "0" and the title 合计, so the adapter
				// draws it like any other item.
				SendingChildOrder allChildOrder = new SendingChildOrder("0",alltitle,strallprice,strallamount);
				ChildOrderAdapter = new ChildOrderAdapter(listSendingChildOrder, this);
				// Added after the adapter is built yet still shown, because the adapter stores a
				// reference to this same list.
				listSendingChildOrder.add(allChildOrder);
				listView1.setAdapter(ChildOrderAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action:
			DeliverPOST(ordersendcheck.getOrderid());
			break;
		case R.id.head_btn_left:
			finish();
			break;
		case R.id.head_text_left:
			finish();
			break;
		}
	}
	
	/**
	 * Caches one row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ItemHolder {
		public TextView title;
		public TextView price;
		public TextView amount;
		public ImageView img2;
	}
	
	private void DeliverPOST(final String scanorderid) {
		Thread worker = new Thread(new Runnable() {
					
			@Override
			public void run() {
							
				Map<String, String> params = new HashMap<String, String>();
				
				// Posts an empty form to the order path with "/complete" appended and the token in
				// the query string.
				result = HTTPTools.DatebyparamsPost(params, 
						ServicePath.DELETEORDER
						+ scanorderid + "/complete"
						+ "?token=" + App.getInstance().getToken());
				// A null response leaves message as it was. On the first attempt it is all null,
				// which produces the failure toast.
				if(result != null) {
					message = JsonTools.getdescData(result);
				}
				myhandler.sendEmptyMessage(1);
			}
		});
					
		// Created before worker.start() so that it exists when the worker signals.
		myhandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) { 
		           if (msg.what == 1) {
		        	   if (message[0] != null) {
			            	Toast.makeText(getApplicationContext(), message[1], Toast.LENGTH_LONG).show();
			            	if (message[0].equals("success")) {
			            		finish();
			            	}
		        	   } else {
		        		   Toast.makeText(getApplicationContext(), "发货失败请重试!", Toast.LENGTH_LONG).show();
		        	   }
		           }
		       };
		};
		worker.start();
	}
	
	public class ChildOrderAdapter extends BaseAdapter {
		private Context context;
		private ChildOrderAdapter ctx;
		private LayoutInflater inflater;
		public void setData(List<SendingChildOrder> data) {
			this.data = data;
		}

		private List<SendingChildOrder> data;
		
		public ChildOrderAdapter(List<SendingChildOrder> SendingChildOrder,
				Context context) {
			this.data = SendingChildOrder;
			this.context = context;
			if (this.context != null) {
				inflater = LayoutInflater.from(this.context);
			}
			ctx = this;
		}
		
		public ChildOrderAdapter(List<SendingChildOrder> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// One extra row for the column header at position 0.
			return data.size() + 1;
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
			SendingChildOrder childorder = null;
			// Position 0 is the header, so item rows are shifted by one: position 1 shows
			// data.get(0).
			if (position != 0) {
				childorder = data.get(position -1);
			}
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AffirmOrderActivity.this)
						.inflate(R.layout.dingdanchild, null);
				itemHolder = new ItemHolder();
				itemHolder.title = (TextView) convertView.findViewById(R.id.title);
				itemHolder.price = (TextView) convertView.findViewById(R.id.price);
				itemHolder.amount = (TextView) convertView.findViewById(R.id.amount);
				itemHolder.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(itemHolder);
				
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			if (position == 0) {
				itemHolder.img2.setVisibility(View.GONE);
				itemHolder.title.setVisibility(View.VISIBLE);
				itemHolder.price.setVisibility(View.VISIBLE);
				itemHolder.amount.setVisibility(View.VISIBLE);
				// The header labels the price view 数量 and the amount view 价格. This matches the
				// rows below, which put each item's amount in the price view and its price in the
				// amount view.
				itemHolder.title.setText("商品明细");
				itemHolder.price.setText("数量");
				itemHolder.amount.setText("价格");
			} else if (position < data.size() +1) {
				itemHolder.img2.setVisibility(View.GONE);
				itemHolder.title.setVisibility(View.VISIBLE);
				itemHolder.price.setVisibility(View.VISIBLE);
				itemHolder.amount.setVisibility(View.VISIBLE);
				itemHolder.title.setText(childorder.getTitle());
				itemHolder.price.setText(childorder.getAmount());
				itemHolder.amount.setText(childorder.getPrice());
			}
			return convertView;
		}
	}

	@Override 
	protected void onResume() {
	   super.onResume();
	   // Reports the screen session to AVAnalytics together with onPause.
	   AVAnalytics.onResume(this);
	}
 
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
}
