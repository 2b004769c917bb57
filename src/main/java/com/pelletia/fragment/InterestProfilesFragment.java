/*
 * Shows the introduction tab of an interest-group detail screen. It takes the group record held by
 * the host activity and fills header views with the title, recruitment dates, region, head counts
 * and a verification badge, then loads the group's content URL into a WebView. onAttach stores the
 * host, and onCreateView then runs initView before initData, because initData writes into the
 * views that initView looks up. Links tapped in the page are never followed inside the WebView.
 * The network state chooses the WebView cache mode, and each online load refreshes a per-group
 * timestamp in SharedPreferences.
 */
package com.pelletia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.activity.WebActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.NetworkDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

/*
 * 社团详情--社团简介
 *
 */
public class InterestProfilesFragment extends Fragment{
	/**
	 * Host activity, cast in onAttach; its ip record supplies every value shown here, so attaching
	 * this fragment to any other activity fails the cast.
	 */
	private InterestDetailActivity ida;
	private ScrollView intersetprofilesfragment;
	private TextView title,begintine,endtime,area,zhaomunum,baomingnum;
	/**
	 * Placeholder bitmap passed to FinalBitmap for the thumbnail, decoded once per view creation
	 * in initData.
	 */
	private Bitmap default_image;
	private WebView ProfileswebView;
	private ImageView flag_identify,thumb;
	private SharedPreferences myshSharedPreferences;
	private String versionTime;

	private FinalBitmap fb;
	
	public InterestProfilesFragment() {}
		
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
		View view=inflater.inflate(R.layout.fragment_interest_profiles,null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		intersetprofilesfragment=(ScrollView)view.findViewById(R.id.intersetprofilesfragment);
		thumb=(ImageView)view.findViewById(R.id.thumb);
		title=(TextView)view.findViewById(R.id.title);
		begintine=(TextView)view.findViewById(R.id.begintine);
		endtime=(TextView)view.findViewById(R.id.endtime);
		area=(TextView)view.findViewById(R.id.area);
		zhaomunum=(TextView)view.findViewById(R.id.zhaomunum);
		baomingnum=(TextView)view.findViewById(R.id.baomingnum);
		ProfileswebView = (WebView) view.findViewById(R.id.ProfileswebView);
		flag_identify=(ImageView)view.findViewById(R.id.flag_identify);
		ProfileswebView.setFocusable(false);
		// Returning true consumes the long-press, so the WebView's default long-press handling
		// never starts.
		ProfileswebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	private void initData() {
		InputStream is = getResources().openRawResource(R.drawable.default_image);
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=false;
		// BitmapFactory rounds a sample size down to a power of two, so 5 decodes at 1/4 of each
		// dimension; for example, a 400x400 drawable becomes 100x100.
		options.inSampleSize=5;
		default_image = BitmapFactory.decodeStream(is,null,options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null title means no data is filled in, and every view keeps its layout state,
		// including the scroll view's visibility.
		if(ida.ip.getTitle()!=null){
			// Badge codes: N hides the badge, B shows the company badge and P the personal one;
			// any other value leaves the badge as the layout defines it.
			if ("N".equals(ida.ip.getFlag_identify()))
			{
				flag_identify.setVisibility(View.GONE);
			}
			else if ("B".equals(ida.ip.getFlag_identify()))
			{
				flag_identify.setVisibility(View.VISIBLE);
				flag_identify.setBackgroundResource(R.drawable.v_company);
			}
			else if ("P".equals(ida.ip.getFlag_identify()))
			{
				flag_identify.setVisibility(View.VISIBLE);
				flag_identify.setBackgroundResource(R.drawable.v_personal);
			}
			intersetprofilesfragment.setVisibility(View.VISIBLE);
			
			fb=FinalBitmap.create(getActivity());
			fb.display(thumb, ida.ip.getThumb(), default_image);
			title.setText(ida.ip.getTitle());
			// begintine holds only the label, and the whole "begin-end" range goes into endtime.
			begintine.setText("招募时间:");
			endtime.setText(ida.ip.getBegin_time()+"-"+ida.ip.getEnd_time());
			area.setText("招募地区:"+ida.ip.getRegions());
			zhaomunum.setText("招募人数:"+ida.ip.getPeople_number()+"人/院校");
			baomingnum.setText("已报名人数:"+ida.ip.getJoined_people_number()+"人");
			enableHTML5AppCache(ida.ip.getContent());
			System.out.println("================="+ida.ip.getContent());
		}
	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void enableHTML5AppCache(String urlload) {

		File sd = Environment.getExternalStorageDirectory();
		String path = sd.getPath() + "/MaoChao";
		ProfileswebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if("mc://nodata".equals(url)){
					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
					builder.setTitle("暂未开通，敬请期待！");
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					builder.show();
				}else{
					Intent intent=new Intent(getActivity(),WebActivity.class);
					intent.putExtra("url",url);
					startActivity(intent);
				}
				
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		ProfileswebView.setWebChromeClient(new WebChromeClient() {
		});

		WebSettings webseting = ProfileswebView.getSettings();
		webseting.setDomStorageEnabled(true);
		webseting.setUseWideViewPort(true);
		webseting.setSupportZoom(true);
		// App cache of 1024 * 1024 * 8 = 8,388,608 bytes, kept in a MaoChao folder on external
		// storage.
		webseting.setAppCacheMaxSize(1024 * 1024 * 8);
		webseting.setAppCachePath(path);
		webseting.setAllowFileAccess(true); // 设置可以访问文件
		webseting.setAppCacheEnabled(true);// 开启缓存

		// When online, the page always comes from the network and the current time is written to a
		// preferences file and key that share the same name; the previous value is read into
		// versionTime first. When offline, a cached copy is used if one exists.
		if (NetworkDetector.isNetworkConnected(getActivity())) {
			myshSharedPreferences = getActivity().getSharedPreferences(
					"ProfilesversionTime"+ida.ip.getId(), Context.MODE_PRIVATE);
			versionTime = myshSharedPreferences.getString(
					"ProfilesversionTime"+ida.ip.getId(), null);
			SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
			myEditor.putString("ProfilesversionTime"+ida.ip.getId(),
					String.valueOf(System.currentTimeMillis()));
			myEditor.commit();
			webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// JavaScript is switched on only after the client and settings are in place, just before
		// the URL loads.
		webseting.setJavaScriptEnabled(true);
		ProfileswebView.loadUrl(urlload);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("社团详情——社团简介");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("社团详情——社团简介");
	}
}
