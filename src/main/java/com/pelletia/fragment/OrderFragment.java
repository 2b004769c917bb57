/*
 * Shows one of three order lists, picked by the fragment argument num (0, 1 or 2), each fetched
 * from its own server endpoint with the app token. Each fetched order is normalised: null fields
 * become empty strings, dates are reformatted, the time since assignment is computed and a totals
 * row is appended to its items. The result goes into orders, which the adapter shows, and into
 * orderLists and phones, the unfiltered copy and the matching phone list used by the phone filter.
 * isRefreshFootIng is the shared busy flag that blocks refresh, scroll loading, filtering and
 * sending while a fetch runs. For num 0 the user ticks orders, picks a team member loaded by
 * getMyMembers and confirms, and the ids are posted; orderIndex and memberIndex tell callbacks
 * whether to dismiss the shared dialog pd.
 */
package com.pelletia.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelletia.adapter.OrderLvAdapter;
import com.pelletia.base.App;
import com.pelletia.entity.Data;
import com.pelletia.entity.MyMember;
import com.pelletia.entity.Order;
import com.pelletia.entity.OrderGoods;
import com.pelletia.listener.ListviewScrollListener;
import com.pelletia.listener.impl.ListviewIScrollListener;
import com.pelletia.maochao.R;
import com.pelletia.maochao.utils.ServicePath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

	/**
	 * List kind taken from the arguments: only 0 enables ticking orders and the send panel; it
	 * defaults to 1 when no arguments exist.
	 */
	private int num;
	private SwipeRefreshLayout swipeLayout;
	private ProgressBar pbInit;
	private ListView lv;
	private OrderLvAdapter orderLvAdapter;
	private ListviewScrollListener listviewScrollListener;
	private List<Order> orders;
	/**
	 * Busy flag: true from the moment a fetch is started until its success or failure callback
	 * runs.
	 */
	private boolean isRefreshFootIng;
	private View footView;
	/**
	 * skip grows by limit after each successfully parsed page and is reset to 0 before a full
	 * reload.
	 */
	private int limit,skip;
	private boolean isFoot = false;
	private FrameLayout flOrderSend;
	private TextView tvOrderChooseNum,tvNoMember;
	private Spinner spn;
	private Button btn;
	private int orderposition;
	private ArrayAdapter<String> adapter;
	/**
	 * members holds nicknames in the same order as myMembers, so one spinner position indexes both
	 * lists.
	 */
	private List<String> members,orderSelectId;
	/**
	 * orderNum counts ticked orders; memberPosition is the spinner choice; orderIndex 1 or
	 * memberIndex 1 means pd is showing and the matching fetch callback must dismiss it.
	 */
	private int orderNum,memberPosition,orderIndex,memberIndex;
	private AlertDialog.Builder builder;
	private ProgressDialog pd;
	/**
	 * Comma-joined ids of the ticked orders, built just before the confirm dialog and posted on
	 * confirm.
	 */
	private String orderid = "";
	private ImageView ivSpn;
	private List<MyMember> myMembers;
	private EditText edtPhone;
	private ImageView ivClear;
	private boolean showCancel = false;
	/**
	 * Receiver phone of each order at the same index as orderLists; the filter relies on this
	 * alignment.
	 */
	private List<String> phones;//订单手机号码
	/**
	 * Unfiltered copy of every loaded order, used to rebuild orders when the filter changes or is
	 * cleared.
	 */
	private List<Order> orderLists;
	//滚动到底部时加载
	ListviewIScrollListener listviewIScrollListener = new ListviewIScrollListener() {
		
		@Override
		public void unLoadView() {
			
		}
		
		// Setting the busy flag before fetching keeps repeated scroll events from starting
		// overlapping requests; new results are appended to the current lists.
		@Override
		public void loadView() {
			if(!isRefreshFootIng&&!isFoot){
				isRefreshFootIng = true;
				footView.setVisibility(View.VISIBLE);
				// 0 because no progress dialog is open for a scroll load.
				orderIndex = 0;
				getOrders();
			}
		}
	};
	public static OrderFragment newInstance(int num) {
		OrderFragment fragment = new OrderFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in onCreate so getOrders and initOrders can choose the endpoint and the click
		// behaviour.
		num = getArguments() != null ? getArguments().getInt("num") : 1;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order, null);
		pbInit = (ProgressBar) rootView.findViewById(R.id.pbInit);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		lv = (ListView) rootView.findViewById(R.id.lv);
		// The footer acts as the loading indicator for scroll loads and is hidden whenever a fetch
		// ends.
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot, null);
		lv.addFooterView(footView);
		flOrderSend = (FrameLayout) rootView.findViewById(R.id.flOrderSend);
		tvOrderChooseNum = (TextView) rootView.findViewById(R.id.tvOrderChooseNum);
		spn = (Spinner) rootView.findViewById(R.id.spn);
		ivSpn = (ImageView) rootView.findViewById(R.id.ivSpn);
		btn = (Button) rootView.findViewById(R.id.btn);
		tvNoMember = (TextView) rootView.findViewById(R.id.tvNoMember);
		edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
		ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
		return rootView;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lists must exist before initOrders, which hands orders to the adapter; later code
		// clears and fills this same list so the adapter sees the changes.
		orders = new ArrayList<Order>();
		isRefreshFootIng = false;
		limit = 10;skip = 0;
		members = new ArrayList<String>();
		myMembers = new ArrayList<MyMember>();
		orderSelectId = new ArrayList<String>();
		orderIndex = 0;
		memberIndex = 0;
		phones = new ArrayList<String>();
		orderLists = new ArrayList<Order>();
		initOrders();
		//获取order
		isRefreshFootIng = true; //开始获取数据
		pbInit.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		footView.setVisibility(View.GONE);
		getOrders();
		//获取我的队员
		tvNoMember.setVisibility(View.VISIBLE);
		tvNoMember.setText("正在加载");
		spn.setVisibility(View.INVISIBLE);
		ivSpn.setVisibility(View.INVISIBLE);
		getMyMembers();
		if(num==0){
			flOrderSend.setVisibility(View.VISIBLE);
			initOrderSend();
		}else{
			flOrderSend.setVisibility(View.GONE);
		}
		edtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Rebuilds orders from orderLists, keeping orders whose phone contains the typed
				// text anywhere, e.g. "138" keeps "13800001111"; empty text restores every order.
				if(!isRefreshFootIng){			
					String text = s.toString();
					orders.clear();
					if("".equals(text)||text==null){
						// The Order objects are shared with orderLists, so tick states survive
						// filtering.
						for (int i = 0; i < orderLists.size(); i++) {
							Order order = orderLists.get(i);
							orders.add(order);
						}
						
					}else{
						for (int i = 0; i < orderLists.size(); i++) {
							if(phones.get(i).indexOf(text)!=-1){
								Order order = orderLists.get(i);
								orders.add(order);
							}
						}
					}
					orderLvAdapter.notifyDataSetChanged();
				}else{
					// Clearing the text fires this listener again with empty text, and the length
					// check keeps that second call from clearing and toasting again.
					if(s.length()>0) edtPhone.setText("");
					toast("正在获取数据");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		ivClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empties the input and then restores the full list from orderLists.
				if(!"".equals(edtPhone)){
					edtPhone.setText("");
					orders.clear();
					for (int i = 0; i < orderLists.size(); i++) {
						Order order = orderLists.get(i);
						orders.add(order);
					}
					orderLvAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}
	
	//队员选择
	class MemberSelected implements OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only stored here; it is read when the confirm dialog is built and when the
			// assignment is posted.
			memberPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> view) {
			
		}
		
	}
	
	
	//订单选择发送
	public void initOrderSend(){
		// The counter label is refreshed on every tick change and on every successful fetch.
		tvOrderChooseNum.setText("已选择订单："+orderNum);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending is refused while a fetch runs, when there is no team member, or when
				// nothing is ticked.
				if(isRefreshFootIng){
					toast("正在加载数据，请稍候");
				}else{
					if(myMembers==null||myMembers.size()==0){
						toast("没有派送队员");
					}else{
						if(orderNum==0){
							toast("请选择至少一个订单");
						}else{
							orderSelectId.clear();
							orderid = "";
							// Only ticked orders in the currently shown list are gathered, e.g.
							// ids A and B become "A,B," and then "A,B" after the trailing comma is
							// cut.
							for (int i = 0; i < orders.size(); i++) {
								Order order = orders.get(i);
								if(order.isCheck()){
									orderSelectId.add(orders.get(i).getOrderid());
									orderid = orderid + orders.get(i).getOrderid()+ ",";
								}
							}
							// This guard runs before substring, which would throw on an empty
							// orderid because the end index would be -1.
							if(orderSelectId.size()==0){
								toast("请选择至少一个订单");
								return;
							}
							orderid = orderid.substring(0, orderid.length()-1);
							builder = new AlertDialog.Builder(getActivity());
			        		builder.setTitle("派单");
			        		// The message shows the spinner's current nickname, and memberPosition
			        		// picks the same member's id when posting.
			        		builder.setMessage("派送清单：" + orderNum + "个" + "\n" + "派送人：" + members.get(memberPosition));
			        		builder.setPositiveButton("确定", new UserDialogClick());
			        		builder.setNegativeButton("取消", new UserDialogClick());
			        		builder.show();
						}
					}
					
				}
				
			}
		});
	}
	
	//弹出对话框点击事件
	class UserDialogClick implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 is DialogInterface.BUTTON_POSITIVE; the negative button falls to default and only
			// closes the dialog.
			switch (which) {
			case -1: //确定
				pd = new ProgressDialog(getActivity());
				pd.setMessage("正在派单...");
				pd.setCancelable(false);
				pd.show();
				String request = ServicePath.ASSIGNORDER + "?token=" + App.getInstance().getToken();
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("orderid", orderid);
				ajaxParams.put("to", myMembers.get(memberPosition).getMember_id());
				finalHttp.post(request, ajaxParams, new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
				
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println(t);
						try {
							// The response's "message" field is itself a JSON string holding error
							// and desc; desc is toasted in every case and error 0 means success.
							String message = new JSONObject(t).optString("message");
							JSONObject jsonMessage = new JSONObject(message);
							int error = jsonMessage.optInt("error");
							String desc = jsonMessage.optString("desc");
							toast(desc);
							if(error==0){
								pd.setMessage("派单成功，更新订单...");
								// On success pd stays open with new text while all lists are
								// cleared and reloaded; orderIndex 1 makes the getOrders callback
								// dismiss it.
								isRefreshFootIng = true;
								footView.setVisibility(View.GONE);
								skip = 0;
								orders.clear();
								orderLists.clear();
								phones.clear();
								orderLvAdapter.notifyDataSetChanged();
								orderIndex = 1;
								getOrders();
							}else{
								pd.dismiss();
							}
						} catch (Exception e) {
							// A response that cannot be parsed closes the dialog without
							// reloading.
							pd.dismiss();
						}
					}
				
					@Override
					public void onStart() {
						super.onStart();
					}
				
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pd.dismiss();
						toast("访问异常");
					}
				});
				break;
			default:
				break;
			}
			dialog.dismiss();
		}
		
	}
	
	//初始化order
	public void initOrders(){
		// The adapter gets num so it can render the row layout for this list kind.
		orderLvAdapter = new OrderLvAdapter(getActivity(), orders, num);
		lv.setAdapter(orderLvAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderposition = position;
				switch (num) {
				case 0: //未派单
					// Toggles the tick on the tapped order and keeps orderNum in step, +1 on tick
					// and -1 on untick.
					Order order = orders.get(position);
					if(!order.isCheck()){ //没选中
						order.setCheck(true);
						orderNum++;
					}else{
						order.setCheck(false);
						orderNum--;
					}
					// Writes back the same object; the redraw comes from notifyDataSetChanged.
					orders.set(position, order);
					orderLvAdapter.notifyDataSetChanged();
					tvOrderChooseNum.setText("已选择订单："+orderNum);
					break;
				case 1: //已派单
					
					break;
				case 2: //我的订单
					
					break;
				default:
					break;
				}
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefresh());
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
	}
	
	//获取订单
	public void getOrders(){
		String request = "";
		// num picks the endpoint; any other value leaves the request empty.
		switch (num) {
		case 0:
			request = ServicePath.SENDINGORDER + "?token=" + App.getInstance().getToken();
			break;
		case 1:
			request = ServicePath.SENTORDER + "?token=" + App.getInstance().getToken();
			break;
		case 2:
			request = ServicePath.ASSIGNEDORDER + "?token=" + App.getInstance().getToken();
			break;
		default:
			break;
		}
		finalHttp.get(request, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Newly built orders start unticked, so the counter and label go back to 0 on each
				// successful response.
				orderNum = 0;
				tvOrderChooseNum.setText("已选择订单："+orderNum);
				try {
					// The JSON is read into a Data wrapper whose getData holds the order list.
					Data<List<Order>> data = gson.fromJson(t, new TypeToken<Data<List<Order>>>(){}.getType());
					List<Order> orderList = data.getData();
						for (int i = 0; i < orderList.size(); i++) {
							// Each order is copied into a new Order with null fields replaced by
							// empty strings before the adapter sees them.
							Order order = new Order();
							order.setOrderid(orderList.get(i).getOrderid()==null?"":orderList.get(i).getOrderid());
							order.setPrice(orderList.get(i).getPrice()==null?"":orderList.get(i).getPrice());
							order.setReceiver_name(orderList.get(i).getReceiver_name()==null?"":orderList.get(i).getReceiver_name());
							order.setReceiver_tel(orderList.get(i).getReceiver_tel()==null?"":orderList.get(i).getReceiver_tel());
							order.setReceiver_address(orderList.get(i).getReceiver_address()==null?"":orderList.get(i).getReceiver_address());
							order.setPay_method(orderList.get(i).getPay_method()==null?"":orderList.get(i).getPay_method());
							order.setSend_status(orderList.get(i).getSend_status()==null?"":orderList.get(i).getSend_status());
							order.setAddtime(getFormatDate(orderList.get(i).getAddtime()==null?"":orderList.get(i).getAddtime()));
							order.setSender(orderList.get(i).getSender()==null?"":orderList.get(i).getSender());
							order.setSender_name(orderList.get(i).getSender_name()==null?"":orderList.get(i).getSender_name());
							// Stores a relative duration text instead of the raw assignment
							// timestamp.
							order.setAssign_time(getAssginTime(orderList.get(i).getAssign_time()==null?"":orderList.get(i).getAssign_time()));
							order.setSend_status_text(orderList.get(i).getSend_status_text()==null?"":orderList.get(i).getSend_status_text());
							order.setPay_method_text(orderList.get(i).getPay_method_text()==null?"":orderList.get(i).getPay_method_text());
							order.setCheck(false);
							List<OrderGoods> orderGoods = new ArrayList<OrderGoods>();
							orderGoods = orderList.get(i).getItems();
							// Totals row appended to the order's items, e.g. items (2, "3.50") and
							// (1, "4") give amount 3 and price "11.00"; a non-numeric amount
							// throws, so the orders built so far stay and skip does not advance.
							OrderGoods goods = new OrderGoods();
							goods.setTitle("合　计");
							int amount = 0;
							double price = 0;
							for (int j = 0; j < orderGoods.size(); j++) {
								amount = amount + Integer.valueOf(orderGoods.get(j).getAmount());
								price = price + (Double.valueOf(orderGoods.get(j).getPrice()) * Integer.valueOf(orderGoods.get(j).getAmount()));
							}
							goods.setAmount(amount+"");
							goods.setPrice(String.format("%.2f", price));
							orderGoods.add(goods);
							order.setItems(orderGoods);
							orders.add(order);
							orderLists.add(order);
							// Added in the same step as orderLists so the indexes stay aligned for
							// the filter.
							String s = orderList.get(i).getReceiver_tel()==null?"":orderList.get(i).getReceiver_tel();
							phones.add(s);
						}
					    orderLvAdapter.notifyDataSetChanged();
					    skip = skip + limit;
				} catch (Exception e) {
					
				}
				
				// Runs after both a parsed and an unparseable response: clears the busy flag,
				// shows the list, hides the footer and stops the refresh spinner.
				isRefreshFootIng = false;
				pbInit.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				footView.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				// Only an assignment reload has pd open, so only then is it dismissed here.
				if(orderIndex==1){
					pd.dismiss();
				}
			}
		
			@Override
			public void onStart() {
				super.onStart();
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure resets the UI the same way as success, but the lists keep what they
				// held.
				isRefreshFootIng = false;
				pbInit.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				footView.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				if(orderIndex==1){
					pd.dismiss();
				}
			}
		});
	}
	
	//获取格式化时间
	public String getFormatDate(String dateStr){
		// SimpleDateFormat.parse reads from the start of the text and ignores the rest, so a value
		// holding a date and then a time keeps only the date; an unparsable or empty value falls
		// back to today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateOrder = new Date();
		try {
			dateOrder = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String date = sdf.format(dateOrder);
		return date;
	}
	
	//获取距派单的时长（分钟，小时，天）
	public String getAssginTime(String assign_time){
		// Elapsed time since assignment, truncated by integer division: 150 minutes shows as 2
		// hours, and 3000 minutes is 50 hours, which shows as 2 days; an unparsable value falls
		// back to now and gives 0 minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_assign_time = new Date();
		try {
			date_assign_time = sdf.parse(assign_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		Date system_time = new Date(System.currentTimeMillis());
		long date = (system_time.getTime() - date_assign_time.getTime()) / (60 * 1000);
		String assginTime = date + "分钟";
		// Minutes are used up to 60 and hours up to 24; each larger unit is computed again from
		// the raw milliseconds.
		if(date>60){
			date = (system_time.getTime() - date_assign_time.getTime()) / (60 * 60 * 1000);
			assginTime = date + "小时";
			if(date>24){
				date = (system_time.getTime() - date_assign_time.getTime()) / (60 * 60 * 24 * 1000);
				assginTime = date + "天";
			}
		}
		return assginTime;
	}
	
	//下拉刷新
	class SwipeRefresh implements OnRefreshListener{
		
		@Override
		public void onRefresh() {
			// Ignored while busy; otherwise every list is emptied and reloaded without a dialog.
			if(!isRefreshFootIng){
				isRefreshFootIng = true;
				footView.setVisibility(View.GONE);
				skip = 0;
				orders.clear();
				orderLists.clear();
				phones.clear();
				orderLvAdapter.notifyDataSetChanged();
				orderIndex = 0;
				getOrders();
			}
		}
	}
	
	//获取我的成员
	public void getMyMembers(){
		// Results are appended to members and myMembers; the retry path only runs when an earlier
		// attempt added nothing.
		String request = ServicePath.MYTEAMERS + "?token=" + App.getInstance().getToken();
		finalHttp.get(request, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Data<List<MyMember>> data = gson.fromJson(t, new TypeToken<Data<List<MyMember>>>(){}.getType());
					List<MyMember> mList = data.getData();
					// An empty result leaves the text visible and clickable so the user can retry.
					if(mList==null||mList.size()==0){
						tvNoMember.setVisibility(View.VISIBLE);
						spn.setVisibility(View.GONE);
						ivSpn.setVisibility(View.INVISIBLE);
						tvNoMember.setText("暂无队员");
						tvNoMember.setOnClickListener(new getMemberClick());
					}else{
						tvNoMember.setVisibility(View.GONE);
						spn.setVisibility(View.VISIBLE);
						ivSpn.setVisibility(View.VISIBLE);
						for (int i = 0; i < mList.size(); i++) {
							MyMember myMember = mList.get(i);
							members.add(myMember.getNickname());
							myMembers.add(myMember);
						}
						// The spinner adapter is built on members, so its positions match
						// myMembers.
						adapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_spinner_item,members);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				        spn.setAdapter(adapter);
				        spn.setOnItemSelectedListener(new MemberSelected());
					}
				} catch (Exception e) {
					tvNoMember.setVisibility(View.VISIBLE);
					spn.setVisibility(View.GONE);
					ivSpn.setVisibility(View.INVISIBLE);
					tvNoMember.setText("数据异常");
					tvNoMember.setOnClickListener(new getMemberClick());
				}
				// memberIndex 1 means the retry dialog is open.
				if(memberIndex==1){
					pd.dismiss();
				}
			}
		
			@Override
			public void onStart() {
				super.onStart();
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				tvNoMember.setVisibility(View.VISIBLE);
				spn.setVisibility(View.GONE);
				ivSpn.setVisibility(View.INVISIBLE);
				tvNoMember.setText("访问异常");
				tvNoMember.setOnClickListener(new getMemberClick());
				if(memberIndex==1){
					pd.dismiss();
				}
			}
		});
	}
	
	//重新获取
	class getMemberClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Shows a blocking dialog and sets memberIndex to 1 so the fetch callback dismisses
			// it.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("正在加载我的队员...");
			pd.setCancelable(false);
			pd.show();
			tvNoMember.setVisibility(View.VISIBLE);
			tvNoMember.setText("正在加载");
			spn.setVisibility(View.INVISIBLE);
			ivSpn.setVisibility(View.INVISIBLE);
			memberIndex = 1;
			getMyMembers();
		}
	
	}
}
