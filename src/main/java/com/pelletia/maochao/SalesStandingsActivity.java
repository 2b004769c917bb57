/*
 * Shows a sales ranking list together with the current shop's name and sale figure. onCreate binds
 * the views and starts a worker thread that posts the saved token to the ranking service. That
 * thread parses the reply into a list and a current-sale record, then signals the main-thread
 * handler, which fills the ListView through an adapter and sets both text views. If the post
 * returns null, no message is sent and the screen stays unfilled. The back view closes the
 * activity.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletia.entity.SalesStandingInfo;
import com.pelletia.maochao.adapter.SalesStandingAdapter;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 主营业务排名模块*/
public class SalesStandingsActivity extends Activity implements View.OnClickListener {
	private ThumbnailView iv_back;
	private PopupWindow popuWindow;
	private boolean flag = false;
	private ListView listView;
	private SalesStandingInfo currentSaleInfo;
	TextView tv_shop_name;
	TextView tv_sale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_standings);
		tv_shop_name = (TextView)findViewById(R.id.current_shop_name);
		tv_sale = (TextView)findViewById(R.id.current_sale);
		listView = (ListView) findViewById(R.id.salesstandings_list);
		iv_back = (ThumbnailView) findViewById(R.id.salesstandings_back);
		getSalesStandingInfo();
		iv_back.setOnClickListener(this);
	}

	
	/**
	 * Starts empty and is replaced on the worker thread before the handler is signalled.
	 */
	private List<SalesStandingInfo> list = new ArrayList<SalesStandingInfo>(); 
	
	private void getSalesStandingInfo() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				SharedPreferences st = getSharedPreferences("maochao", Context.MODE_PRIVATE);
				// Reads the token saved in the "maochao" preferences file; if none is stored, the
				// request is sent with an empty token.
				String token = st.getString("token", "");
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				String result = HTTPTools.DatebyparamsPost(params, ServicePath.SALESSTANDINGINFO);
				if (result!=null){
				 list = JsonTools.SalesStandingInfoGet(result);
				 currentSaleInfo = JsonTools.CurrentSaleGet(result);
				 // Sent only after both the list and the current record are assigned, so the
				 // handler reads values parsed from this reply.
				 handler.sendEmptyMessage(1);
				}
			
			}
		}).start();
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SalesStandingAdapter adapter = new SalesStandingAdapter(list,
						SalesStandingsActivity.this);
				listView.setAdapter(adapter);
				// Uses the current record parsed from the same reply as the list.
				tv_shop_name.setText(currentSaleInfo.getShop_name());
				tv_sale.setText(currentSaleInfo.getSale());
				}
			};
	};

	@Override
	public void onClick(View v) {

		// Ignores taps that ClickFilter counts as a fast double click.
		if (ClickFilter.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.salesstandings_back:
			finish();
			break;
		}
	}

	/**
	 * Builds a popup from popview_item that is half the screen wide and as tall as its content;
	 * for example, a 1080 px wide screen gives a 540 px popup.
	 */
	private void initPopupWindowView() {
		// 获取自定义布局文件popview_item.xml的视图
		View view = getLayoutInflater().inflate(R.layout.popview_item, null,
				false);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 创建PopupWindow实例，宽度为屏幕宽度的一半，高度自适应
		popuWindow = new PopupWindow(view);
		popuWindow.setWidth(dm.widthPixels/2);
		popuWindow.setHeight(LayoutParams.WRAP_CONTENT);
	}

}
