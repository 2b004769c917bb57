/*
 * Home screen fragment that loads one index payload over HTTP and shows it as a top banner, six
 * tiles with verification badges and a list of activities. onCreateView finds the views and
 * decodes a placeholder image, then onActivityCreated shows a spinner and calls InterestInfoGet.
 * That method runs the request on a worker thread, stores the parsed results in the fields ii and
 * list_ia, and posts message 1 or 2 to a main-thread Handler that fills or reveals the views.
 * Pull-to-refresh repeats the same fetch, and handlerRefresh ends the refresh animation. Scrolling
 * fades the title bar in, touch direction hides or shows the host's top bar, and two back presses
 * within two seconds end the app.
 */
package com.pelletia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.AllHuodongActivity;
import com.pelletia.activity.AllInterestActivity;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.MainActivity;
import com.pelletia.activity.MainWebActivity;
import com.pelletia.activity.SaomaActivity;
import com.pelletia.base.App;
import com.pelletia.entity.IndexAction;
import com.pelletia.entity.IndexInterest;
import com.pelletia.maochao.ActionDetailsActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.ObservableScrollView;
import com.pelletia.view.RefreshableView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Implements three callback interfaces: clicks for the tiles and buttons, scroll changes that
 * drive the title bar's alpha, and pull-to-refresh.
 */
public class InterestFragment extends Fragment implements View.OnClickListener,
		ObservableScrollView.Callbacks, RefreshableView.RefreshListener {
	
	
	
	/**
	 * Decoded once in initData at reduced size and passed to every FinalBitmap.display call, so it
	 * shows until a network image replaces it.
	 */
	private Bitmap default_image;

	/**
	 * Top banner plus a left column (l1 to l3) and a right column (r1 to r3); initView binds them
	 * to layout ids that do not follow this order.
	 */
	private ImageView top_image, l1_image, l2_image, l3_image, r1_image,
	r2_image, r3_image;
	private TextView top_desc, l1_desc, l2_desc, l3_desc, r1_desc, r2_desc,
	r3_desc;
	/**
	 * Heights are computed from the screen width in initView instead of coming from the layout.
	 */
	private LinearLayout upinterest, downinterest;
	private RefreshableView refreshableView;
	private AllInterestFragment allInterestFragment;
	private AllHuodongFragment allHuodongFragmen;
	private RelativeLayout refinginterest, refinghuodong, rnewxingquall,
	rhotxingquall, rtop;
	private RelativeLayout toptitle;
	private Intent intent;
	private ListView lv;
	/**
	 * Host activity saved in onAttach; initView uses it to find tag_layout, which sits in the
	 * activity's layout rather than the fragment's. This works because onAttach runs before
	 * onCreateView.
	 */
	private Activity ma;
	private FinalBitmap fb;
	/**
	 * Starts as an empty instance, so taps before the first load have an object to read. The
	 * worker thread replaces it with the parsed payload, which the handler checks for null.
	 */
	private IndexInterest ii = new IndexInterest();
	private IndexActionAdapter IndexActionAdapter;
	/**
	 * Replaced as a whole on each successful fetch; it is never appended to.
	 */
	private List<IndexAction> list_ia = new ArrayList<>();
	private ImageView flag_identify_l1, flag_identify_l2, flag_identify_l3,
	flag_identify_r1, flag_identify_r2, flag_identify_r3;
	private FinalDb fdb;
	private List<IndexAction> fdbdata = new ArrayList<>();
	private ProgressBar pbInit;
	/**
	 * Assigned again on every InterestInfoGet call, before that call starts its worker.
	 */
	private Handler handler;
	private FrameLayout interestfragmentall;
	private LinearLayout tag_layout;
	private TextView head_title;
	private ImageView scan;
	private String versionTime;

	private ObservableScrollView interestfragment;

	private SharedPreferences myshSharedPreferences;

	ViewGroup.LayoutParams lp, lptop, lp2;

	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ma = activity;
	}

	/**
	 * Runs after onCreateView, so pbInit and interestfragmentall already exist here. The content
	 * stays hidden behind the spinner until the handler receives message 1 or 2.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fdb = FinalDb.create(getActivity());
		// 加载进度条显示.
		pbInit.setVisibility(View.VISIBLE);
		interestfragmentall.setVisibility(View.GONE);
		InterestInfoGet();

	}

	/**
	 * Inflates with a null root, so the layout's root layout_ attributes are not applied. pbInit
	 * is looked up here because initView does not find it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_interest, null);
		pbInit = (ProgressBar) view.findViewById(R.id.pbInit);
		initView(view);
		initData();
		return view;
	}

	/**
	 * Registers this fragment as the refresh listener and prepares the placeholder bitmap. It
	 * needs initView to have run first, because refreshableView is assigned there.
	 */
	private void initData() {

		refreshableView.setRefreshListener(this);
		allInterestFragment = new AllInterestFragment();
		// 加载默认图片
		InputStream is = getResources().openRawResource(R.drawable.default_image);
		// new一个Option对象
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 默认是false
		options.inJustDecodeBounds = false;

		// inSampleSize = 3，代表图片的宽和高都变为原来的1/3
		options.inSampleSize = 3;

		// With inSampleSize 3, a 900 x 600 drawable decodes to about 300 x 200, one ninth of the
		// pixels, which keeps memory low for an image that is only a placeholder.
		default_image = BitmapFactory.decodeStream(is, null , options);
		// A failure to close the stream is only printed, because the bitmap is already decoded by
		// this point.
		try {
			is.close();
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		
	}

	private void initView(View view) {

		interestfragmentall = (FrameLayout) view
				.findViewById(R.id.interestfragmentall);
		// 顶栏
		tag_layout = (LinearLayout) ma.findViewById(R.id.tag_layout);
		// Makes the host's top bar visible whenever the view is rebuilt, so it starts out shown.
		tag_layout.setVisibility(View.VISIBLE);

		refreshableView = (RefreshableView) view
				.findViewById(R.id.refresh_root);

		interestfragment = (ObservableScrollView) view
				.findViewById(R.id.interestfragment);

		interestfragment.setCallbacks(this);
		
		
		// Calls onScrollChanged with the current offset on each layout pass, so the title bar's
		// alpha matches the scroll position before the user scrolls; at offset 0 the bar starts
		// fully transparent. The listener is never removed.
		ViewTreeObserver vto = interestfragment.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(interestfragment.getScrollY());
            }
        });

		// Decides the scroll direction by comparing the scroll offset between successive touch
		// events. mMotionY holds the offset from the previous event.
		interestfragment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 向上滚动的动画
				final Animation up = AnimationUtils.loadAnimation(getActivity(),
						R.anim.actionbar_up);
				// 向下滚动的动画
				final Animation dowm = AnimationUtils.loadAnimation(
						getActivity(), R.anim.actionbar_down);

				// This is the scroll offset of the content, not the finger's position, so
				// direction is taken from how far the content has moved.
				int y = v.getScrollY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// At or above the top of the content the bar is always shown, whatever the
					// direction.
					if (y <= 0) {
						if (MainActivity.tag_layout.getVisibility() == View.GONE) {
							MainActivity.tag_layout.startAnimation(up);
							MainActivity.tag_layout.setVisibility(View.VISIBLE);
						}
					} else {
						// Example: the last offset was 120. At 80 the difference is -40, so the
						// content moved back toward the top and the bar is shown. At 160 the
						// difference is +40, so the bar is hidden. A difference of 0 changes
						// nothing.
						if ((y - mMotionY) < 0) {
							if (MainActivity.tag_layout.getVisibility() == View.GONE) {
								MainActivity.tag_layout.startAnimation(up);
								MainActivity.tag_layout
										.setVisibility(View.VISIBLE);
							}
						} else if ((y - mMotionY) > 0) {
							if (MainActivity.tag_layout.getVisibility() == View.VISIBLE) {
								MainActivity.tag_layout.startAnimation(dowm);
								MainActivity.tag_layout.setVisibility(View.GONE);
							}
						}
					}
					// Stored after every move so the next event measures only its own step.
					mMotionY = y;
					break;

				default:
					break;
				}
				// Returning false leaves the event to the scroll view, so it still scrolls and can
				// report its scroll changes.
				return false;
			}
		});

		refinginterest = (RelativeLayout) view
				.findViewById(R.id.refinginterest);
		refinghuodong = (RelativeLayout) view.findViewById(R.id.refinghuodong);
		refinginterest.setOnClickListener(this);
		refinghuodong.setOnClickListener(this);

		rnewxingquall = (RelativeLayout) view.findViewById(R.id.rnewxingquall);
		rnewxingquall.setOnClickListener(this);
		rhotxingquall = (RelativeLayout) view.findViewById(R.id.rhotxingquall);
		rhotxingquall.setOnClickListener(this);
		// IndexInterest初始化的控件
		// top
		top_image = (ImageView) view.findViewById(R.id.imgshow);
		top_image.setOnClickListener(this);
		// The left column uses ids imginterest1, 4 and 5 and the right column uses 2, 3 and 6.
		// onClick switches on these ids, so imginterest4 opens the L2 item and imginterest2 opens
		// the R1 item.
		l1_image = (ImageView) view.findViewById(R.id.imginterest1);
		l1_image.setOnClickListener(this);
		l2_image = (ImageView) view.findViewById(R.id.imginterest4);
		l2_image.setOnClickListener(this);
		l3_image = (ImageView) view.findViewById(R.id.imginterest5);
		l3_image.setOnClickListener(this);
		r1_image = (ImageView) view.findViewById(R.id.imginterest2);
		r1_image.setOnClickListener(this);
		r2_image = (ImageView) view.findViewById(R.id.imginterest3);
		r2_image.setOnClickListener(this);
		r3_image = (ImageView) view.findViewById(R.id.imginterest6);
		r3_image.setOnClickListener(this);

		top_desc = (TextView) view.findViewById(R.id.top_desc);
		l1_desc = (TextView) view.findViewById(R.id.textinterest1);
		l2_desc = (TextView) view.findViewById(R.id.textinterest4);
		l3_desc = (TextView) view.findViewById(R.id.textinterest5);
		r1_desc = (TextView) view.findViewById(R.id.textinterest2);
		r2_desc = (TextView) view.findViewById(R.id.textinterest3);
		r3_desc = (TextView) view.findViewById(R.id.textinterest6);
		flag_identify_l1 = (ImageView) view.findViewById(R.id.flag_identify);
		flag_identify_l2 = (ImageView) view.findViewById(R.id.l2flag_identify);
		flag_identify_l3 = (ImageView) view.findViewById(R.id.l3flag_identify);
		flag_identify_r1 = (ImageView) view
				.findViewById(R.id.r1flag_identify);
		flag_identify_r2 = (ImageView) view.findViewById(R.id.r2flag_identify);
		flag_identify_r3 = (ImageView) view
				.findViewById(R.id.r3flag_identify);

		lv = (ListView) view.findViewById(R.id.listView1);
		// Keeps the list from taking focus when it is filled inside the scroll view, which would
		// otherwise scroll the page to the list.
		lv.setFocusable(false);

		// 动态设置高度
		upinterest = (LinearLayout) view.findViewById(R.id.upinterest);
		downinterest = (LinearLayout) view.findViewById(R.id.downinterest);
		rtop = (RelativeLayout) view.findViewById(R.id.rtop);
		// 根据屏幕来调节图片宽高比
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		lptop = rtop.getLayoutParams();
		// Makes the banner half as tall as it is wide, e.g. 540 px for a 1080 px wide screen.
		lptop.height = display.getWidth() / 2 * 1;
		rtop.setLayoutParams(lptop);

		lp = upinterest.getLayoutParams();
		// 宽高比=9/8
		lp.height = (display.getWidth() / 9 * 8) - 18;
		upinterest.setLayoutParams(lp);

		lp2 = downinterest.getLayoutParams();
		// Half of the upper block's height, e.g. 942 / 2 = 471 for a 1080 px screen.
		lp2.height = (((display.getWidth() / 9 * 8) - 18) / 2);
		downinterest.setLayoutParams(lp2);

		// This bar's background alpha and head_title's text alpha are set by onScrollChanged.
		toptitle = (RelativeLayout) view.findViewById(R.id.toptitle);
		// 设置滚动头部
		head_title = (TextView) view.findViewById(R.id.head_title);
		scan = (ImageView) view.findViewById(R.id.scan);
		toptitle.setOnClickListener(this);
		scan.setOnClickListener(this);
	}

	/**
	 * Called from onActivityCreated and onRefresh, both on the main thread, so the Handler made
	 * here delivers to the main thread. It must be assigned before worker.start(), because the
	 * worker reads the handler field when the request finishes.
	 */
	private void InterestInfoGet() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking request, which is why it runs on the worker and not on the main
				// thread.
				String result = HTTPTools
						.DatebyparamsGet(ServicePath.INDEXPATH);
				// With a null result message 2 is sent instead, which shows an error and ends a
				// pull-to-refresh.
				if (result != null) {
					// Both fields are written before the message is posted, so handleMessage reads
					// the new values.
					ii = JsonTools.getIndexInterest(result);
					list_ia = JsonTools.getIndexAction(result);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Message 1 means the data arrived and message 2 means the request failed.
				if (msg.what == 1) {
					try {
						// A null header payload skips the banner and tiles, but the spinner is
						// then not hidden here. The list below is still filled.
						if (ii != null) {
							pbInit.setVisibility(View.GONE);
							interestfragmentall.setVisibility(View.VISIBLE);
							interestfragment.setVisibility(View.VISIBLE);
							toptitle.setVisibility(View.VISIBLE);

							// getActivity() is null if the fragment was detached while the request
							// ran. In that case images and badges are skipped, but the tile texts
							// are still set.
							if (getActivity() != null) {
								fb = FinalBitmap.create(getActivity());

								fb.display(top_image, ii.getTopImage(), default_image);
								fb.display(l1_image, ii.getL1Image(), default_image);
								fb.display(l2_image, ii.getL2Image(), default_image);
								fb.display(l3_image, ii.getL3Image(), default_image);
								fb.display(r1_image, ii.getR1Image(), default_image);
								fb.display(r2_image, ii.getR2Image(), default_image);
								fb.display(r3_image, ii.getR3Image(), default_image);

								// "N" hides the badge, "B" shows the company badge and "P" shows
								// the personal badge. Any other value, or null, leaves the badge
								// as the layout or the previous load left it. Each of the six
								// badges below follows the same rule.
								if ("N".equals(ii.getL1identificate_type())) {
									flag_identify_l1.setVisibility(View.GONE);
								} else if ("B".equals(ii
										.getL1identificate_type())) {
									flag_identify_l1
											.setVisibility(View.VISIBLE);
									flag_identify_l1
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii
										.getL1identificate_type())) {
									flag_identify_l1
											.setVisibility(View.VISIBLE);
									flag_identify_l1
											.setBackgroundResource(R.drawable.v_personal);
								}
								if ("N".equals(ii.getL2identificate_type())) {
									flag_identify_l2.setVisibility(View.GONE);
								} else if ("B".equals(ii.getL2identificate_type())) {
									flag_identify_l2
											.setVisibility(View.VISIBLE);
									flag_identify_l2
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii.getL2identificate_type())) {
									flag_identify_l2
											.setVisibility(View.VISIBLE);
									flag_identify_l2
											.setBackgroundResource(R.drawable.v_personal);
								}
								if ("N".equals(ii.getL3identificate_type())) {
									flag_identify_l3.setVisibility(View.GONE);
								} else if ("B".equals(ii.getL3identificate_type())) {
									flag_identify_l3
											.setVisibility(View.VISIBLE);
									flag_identify_l3
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii.getL3identificate_type())) {
									flag_identify_l3
											.setVisibility(View.VISIBLE);
									flag_identify_l3
											.setBackgroundResource(R.drawable.v_personal);
								}
								if ("N".equals(ii.getR1identificate_type())) {
									flag_identify_r1.setVisibility(View.GONE);
								} else if ("B".equals(ii
										.getR1identificate_type())) {
									flag_identify_r1
											.setVisibility(View.VISIBLE);
									flag_identify_r1
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii
										.getR1identificate_type())) {
									flag_identify_r1
											.setVisibility(View.VISIBLE);
									flag_identify_r1
											.setBackgroundResource(R.drawable.v_personal);
								}
								if ("N".equals(ii.getR2identificate_type())) {
									flag_identify_r2.setVisibility(View.GONE);
								} else if ("B".equals(ii
										.getR2identificate_type())) {
									flag_identify_r2
											.setVisibility(View.VISIBLE);
									flag_identify_r2
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii
										.getR2identificate_type())) {
									flag_identify_r2
											.setVisibility(View.VISIBLE);
									flag_identify_r2
											.setBackgroundResource(R.drawable.v_personal);
								}
								if ("N".equals(ii.getR3identificate_type())) {
									flag_identify_r3.setVisibility(View.GONE);
								} else if ("B".equals(ii
										.getR3identificate_type())) {
									flag_identify_r3
											.setVisibility(View.VISIBLE);
									flag_identify_r3
											.setBackgroundResource(R.drawable.v_company);
								} else if ("P".equals(ii
										.getR3identificate_type())) {
									flag_identify_r3
											.setVisibility(View.VISIBLE);
									flag_identify_r3
											.setBackgroundResource(R.drawable.v_personal);
								}
							}
							// The banner text stays blank; the top description is used only for
							// the extras that onClick sends.
							top_desc.setText("");
							l1_desc.setText(ii.getL1Desc());
							l2_desc.setText(ii.getL2Desc());
							l3_desc.setText(ii.getL3Desc());
							r1_desc.setText(ii.getR1Desc());
							r2_desc.setText(ii.getR2Desc());
							r3_desc.setText(ii.getR3Desc());
						}
						// With an empty list the previous adapter and click listener stay in
						// place, so the old rows remain on screen.
						if (list_ia.size() > 0) {
							// The local copy is final so the anonymous listener can use it. A
							// later fetch that assigns a new list to list_ia does not change what
							// this adapter and listener hold.
							final List<IndexAction> shown = list_ia;
							IndexActionAdapter = new IndexActionAdapter(
									shown, getActivity());
							lv.setAdapter(IndexActionAdapter);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// Reads the same list that the adapter shows.
									Intent intent = new Intent(getActivity(),
											ActionDetailsActivity.class);
									// arg2 is the tapped row's position, which indexes the same
									// list that getView reads.
									intent.putExtra("id",
											shown.get(arg2).getId());
									intent.putExtra("url",
											shown.get(arg2).getUrl());
									intent.putExtra("title", shown.get(arg2)
											.getTitle());
									intent.putExtra("description",
											shown.get(arg2).getDesc());
									intent.putExtra("project_id",
											shown.get(arg2).getProject_id());
									getActivity().startActivity(intent);
								}
							});

						}
					} catch (Exception e) {
						// Any failure while filling the views is only printed, and the refresh is
						// still ended below.
						System.out.println(e.toString());
					}
					// On success the refresh indicator stays for two seconds before it is closed.
					handlerRefresh.sendEmptyMessageDelayed(1, 2000);
				} else if (msg.what == 2) {
					// On failure the content area is shown even though nothing new was loaded, and
					// the refresh indicator is closed at once.
					pbInit.setVisibility(View.GONE);
					interestfragmentall.setVisibility(View.VISIBLE);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "加载失败，请下拉刷新重试",
								Toast.LENGTH_SHORT).show();
					}
					handlerRefresh.sendEmptyMessage(1);
				}
			}
		};
		worker.start();
	}

	// 响应各个控件
	@Override
	public void onClick(View arg0) {

		// ClickFilter drops rapid repeat taps so one tap opens only one screen. The transaction
		// begun here is committed with no operations.
		if (!ClickFilter.isFastDoubleClick()) {
			// 获取FragmentManager实例
			FragmentManager fm = getFragmentManager();
			// 开启Fragment事务
			FragmentTransaction transaction = fm.beginTransaction();
			switch (arg0.getId()) {
			case R.id.imgshow:

				// The top item's module picks the target screen: "activity", "project" or "h5".
				// Any other value does nothing.
				if ("activity".equals(ii.getTopModule())) {
					intent = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent.putExtra("id", ii.getTopId());
					// The detail URL is ServicePath.ADETAIL followed by the item id.
					intent.putExtra("url", ServicePath.ADETAIL + ii.getTopId());
					intent.putExtra("title", ii.getTopDesc());
					intent.putExtra("description", ii.getTopDesc());
					intent.putExtra("project_id", ii.getTopProject_Id());
					getActivity().startActivity(intent);
				} else if ("project".equals(ii.getTopModule())) {
					intent = new Intent(getActivity(),
							InterestDetailActivity.class);
					// With CLEAR_TOP, if this activity is already on the back stack, the
					// activities above it are closed instead of a second copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("id", ii.getTopId());
					getActivity().startActivity(intent);
				} else if ("h5".equals(ii.getTopModule())) {

					intent = new Intent(getActivity(),
							MainWebActivity.class);
					intent.putExtra("title", ii.getTopDesc());
					intent.putExtra("url", ii.getTopUrl());
					getActivity().startActivity(intent);
					
				}

				break;
			// Each of the list links opens its list screen as a separate activity.
			case R.id.refinginterest:
				if (allInterestFragment == null) {
					allInterestFragment = new AllInterestFragment();
				}
				
				intent = new Intent(getActivity(),
						AllInterestActivity.class);
				startActivity(intent);
				
				break;
			case R.id.refinghuodong:
				allHuodongFragmen = new AllHuodongFragment();
				
				intent = new Intent(getActivity(),
						AllHuodongActivity.class);
				startActivity(intent);
				
				break;

			case R.id.rnewxingquall:
				if (allInterestFragment == null) {
					allInterestFragment = new AllInterestFragment();
				}
				
				intent = new Intent(getActivity(),
						AllInterestActivity.class);
				startActivity(intent);
				break;
			case R.id.imginterest1:
				// The tiles handle only "activity" and "project", with no "h5" case. Unlike the
				// banner they send no "id" extra, and they put the tile id in "project_id".
				if ("activity".equals(ii.getL1Module())) {
					Intent intent1 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent1.putExtra("url", ServicePath.ADETAIL + ii.getL1Id());
					intent1.putExtra("title", ii.getL1Desc());
					intent1.putExtra("description", ii.getL1Desc());
					intent1.putExtra("project_id", ii.getL1Id());
					getActivity().startActivity(intent1);
				} else if ("project".equals(ii.getL1Module())) {
					Intent intent1 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.putExtra("id", ii.getL1Id());
					getActivity().startActivity(intent1);
				}
				break;
			case R.id.imginterest2:
				if ("activity".equals(ii.getR1Module())) {
					Intent intent2 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent2.putExtra("url", ServicePath.ADETAIL + ii.getR1Id());
					intent2.putExtra("title", ii.getR1Desc());
					intent2.putExtra("description", ii.getR1Desc());
					intent2.putExtra("project_id", ii.getR1Id());
					getActivity().startActivity(intent2);
				} else if ("project".equals(ii.getR1Module())) {
					Intent intent2 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("id", ii.getR1Id());
					getActivity().startActivity(intent2);
				}
				break;
			case R.id.imginterest3:
				if ("activity".equals(ii.getR2Module())) {
					Intent intent3 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent3.putExtra("url", ServicePath.ADETAIL + ii.getR2Id());
					intent3.putExtra("title", ii.getR2Desc());
					intent3.putExtra("description", ii.getR2Desc());
					intent3.putExtra("project_id", ii.getR2Id());
					getActivity().startActivity(intent3);
				} else if ("project".equals(ii.getR2Module())) {
					Intent intent3 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent3.putExtra("id", ii.getR2Id());
					getActivity().startActivity(intent3);
				}
				break;
			case R.id.imginterest4:
				if ("activity".equals(ii.getL2Module())) {
					Intent intent4 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent4.putExtra("url", ServicePath.ADETAIL + ii.getL2Id());
					intent4.putExtra("title", ii.getL2Desc());
					intent4.putExtra("description", ii.getL2Desc());
					intent4.putExtra("project_id", ii.getL2Id());
					getActivity().startActivity(intent4);
				} else if ("project".equals(ii.getL2Module())) {
					Intent intent4 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent4.putExtra("id", ii.getL2Id());
					getActivity().startActivity(intent4);
				}
				break;
			case R.id.imginterest5:
				if ("activity".equals(ii.getL3Module())) {
					Intent intent5 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent5.putExtra("url", ServicePath.ADETAIL + ii.getL3Id());
					intent5.putExtra("title", ii.getL3Desc());
					intent5.putExtra("description", ii.getL3Desc());
					intent5.putExtra("project_id", ii.getL3Id());
					getActivity().startActivity(intent5);
				} else if ("project".equals(ii.getL3Module())) {
					Intent intent5 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent5.putExtra("id", ii.getL3Id());
					getActivity().startActivity(intent5);
				}
				break;
			case R.id.imginterest6:
				if ("activity".equals(ii.getR3Module())) {
					Intent intent6 = new Intent(getActivity(),
							ActionDetailsActivity.class);
					intent6.putExtra("url", ServicePath.ADETAIL + ii.getR3Id());
					intent6.putExtra("title", ii.getR3Desc());
					intent6.putExtra("description", ii.getR3Desc());
					intent6.putExtra("project_id", ii.getR3Id());
					getActivity().startActivity(intent6);
				} else if ("project".equals(ii.getR3Module())) {
					Intent intent6 = new Intent(getActivity(),
							InterestDetailActivity.class);
					intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent6.putExtra("id", ii.getR3Id());
					getActivity().startActivity(intent6);
				}
				break;
			case R.id.rhotxingquall:
				allHuodongFragmen = new AllHuodongFragment();
				
				intent = new Intent(getActivity(),
						AllHuodongActivity.class);
				startActivity(intent);
				break;
			case R.id.scan:
				// Without a stored token the scanner is not opened and the login screen is started
				// instead.
				if(App.getInstance().getToken()!=null){
					Intent intent6=new Intent(getActivity(),SaomaActivity.class);
					getActivity().startActivity(intent6);
				}else{
					Intent intent6=new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent6);
				}
				
				break;
			default:
				break;
			}

			transaction.commit();
		}
	}

	/**
	 * The scroll offset seen at the previous touch event. It is set on ACTION_DOWN and updated on
	 * each ACTION_MOVE.
	 */
	private float mMotionY;


	/**
	 * Maps the scroll offset straight to alpha, clamped to 0 to 255. An offset of 100 gives alpha
	 * 100 for both the background and the white text. 255 or more is fully opaque, and 0 or less
	 * is fully transparent.
	 */
	@Override
	public void onScrollChanged(int scrollY) {

		if (scrollY < 255 && scrollY > 0) {
			toptitle.getBackground().setAlpha(scrollY);
			head_title.setTextColor(Color.argb(scrollY, 255, 255, 255));
		} else if (scrollY >= 255) {
			toptitle.getBackground().setAlpha(255);
			head_title.setTextColor(Color.argb(255, 255, 255, 255));
		} else if (scrollY <= 0) {
			toptitle.getBackground().setAlpha(0);
			head_title.setTextColor(Color.argb(0, 255, 255, 255));
		}

	}

	/**
	 * Required by ObservableScrollView.Callbacks; this screen does not react to touch down.
	 */
	@Override
	public void onDownMotionEvent() {

	}

	/**
	 * Required by the same interface; up and cancel are ignored.
	 */
	@Override
	public void onUpOrCancelMotionEvent() {

	}

	/**
	 * Ignores the message's contents: any message closes the pull-to-refresh indicator.
	 * InterestInfoGet's handler sends message 1 either after a delay or at once.
	 */
	Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshableView.finishRefresh();
		}

	};

	/**
	 * Starts a new fetch each time. A worker still running from an earlier call posts to whichever
	 * handler is current when it finishes, and every handler treats messages the same way.
	 */
	@Override
	public void onRefresh(RefreshableView view) {
		InterestInfoGet();
	}

	/**
	 * The root view must be focusable and focused for its key listener to receive the back key.
	 * The listener is set again on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 启动程序统计
		AVAnalytics.onFragmentStart("首页");

		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-up counts, so one press makes one exit() call and not two.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					/* 监听按键 */
					exit();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Example: the first press at time t shows the toast and records t. A second press at t+1500
	 * finishes the activity and ends the process. A press at t+2500 shows the toast again and
	 * restarts the window. A press exactly 2000 ms later counts as inside the window.
	 */
	public void exit() {
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getActivity(), "再按一次退出猫巢", Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			getActivity().finish();
			System.exit(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page that onResume opened under the same name.
		AVAnalytics.onFragmentEnd("首页");
	}

	/**
	 * One row per IndexAction, showing a title, a description and zero to five stars from the
	 * item's count string.
	 */
	public class IndexActionAdapter extends BaseAdapter {
		private List<IndexAction> data;
		@SuppressWarnings("unused")
		private Context context;
		private LayoutInflater inflater;
		private IndexActionAdapter ctx;

		/**
		 * Only swaps the list reference; the caller must tell the list view that the data changed.
		 */
		public void setData(List<IndexAction> data) {
			this.data = data;
		}

		public IndexActionAdapter(List<IndexAction> IndexAction,
				Context context) {
			this.data = IndexAction;
			this.context = context;
			// The inflater exists only when a context is given. Without one, getView can only
			// reuse rows passed in as convertView.
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
			}
			this.ctx = this;
		}

		public IndexActionAdapter(List<IndexAction> data) {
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
			// The id is just the position, so ids are not stable across data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndexAction IndexAction = data.get(position);
			// Rows are recycled. Each count from "0" to "5" sets all five stars, so a reused row
			// loses its old stars; any other count leaves the recycled stars as they were.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.huodong_item, null);
			}
			TextView interest_action_title_one = (TextView) convertView
					.findViewById(R.id.interest_action_title_one);
			TextView interest_action_desc_one = (TextView) convertView
					.findViewById(R.id.interest_action_desc_one);

			interest_action_title_one.setText(IndexAction.getTitle());
			interest_action_desc_one.setText(IndexAction.getDesc());

			ImageView star5 = (ImageView) convertView
					.findViewById(R.id.star5);
			ImageView star4 = (ImageView) convertView
					.findViewById(R.id.star4);
			ImageView star3 = (ImageView) convertView
					.findViewById(R.id.star3);
			ImageView star2 = (ImageView) convertView
					.findViewById(R.id.star2);
			ImageView star1 = (ImageView) convertView
					.findViewById(R.id.star1);

			// The count is compared as text and must be non-null. For example, "3" shows star1 to
			// star3 and hides star4 and star5.
			if (IndexAction.getCount().equals("0")) {
				star1.setVisibility(View.INVISIBLE);
				star2.setVisibility(View.INVISIBLE);
				star3.setVisibility(View.INVISIBLE);
				star4.setVisibility(View.INVISIBLE);
				star5.setVisibility(View.INVISIBLE);
			}
			if (IndexAction.getCount().equals("1")) {
				star1.setVisibility(View.VISIBLE);

				star2.setVisibility(View.INVISIBLE);
				star3.setVisibility(View.INVISIBLE);
				star4.setVisibility(View.INVISIBLE);
				star5.setVisibility(View.INVISIBLE);
			}
			if (IndexAction.getCount().equals("2")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);

				star3.setVisibility(View.INVISIBLE);
				star4.setVisibility(View.INVISIBLE);
				star5.setVisibility(View.INVISIBLE);
			}
			if (IndexAction.getCount().equals("3")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);

				star4.setVisibility(View.INVISIBLE);
				star5.setVisibility(View.INVISIBLE);
			}
			if (IndexAction.getCount().equals("4")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);

				star5.setVisibility(View.INVISIBLE);
			}
			if (IndexAction.getCount().equals("5")) {
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
