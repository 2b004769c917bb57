/*
 * Shows an interest item's image-and-text page in a WebView, loading the URL from the hosting
 * InterestDetailActivity's ip object. The HTML5 app cache is kept under the external storage
 * directory, in MaoChao. A timestamp stored per item id decides the cache mode. When online and
 * the timestamp is missing or older than CacheTime.InterestPhotoDetailsFragmentTime, the page
 * loads without cache and the time is reset. Otherwise the page loads from cache and falls back to
 * the network.
 */
package com.pelletia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.avos.avoscloud.AVAnalytics;
import com.pelletia.activity.InterestDetailActivity;
import com.pelletia.maochao.R;
import com.pelletia.utils.CacheTime;
import com.pelletia.utils.NetworkDetector;

import java.io.File;

/**
 * 趣味详情图文详情Fragment
 */
public class InterestPhotoDetailsFragment extends Fragment {

	private WebView webinterestphoto;
	private InterestDetailActivity ida;
	private ProgressBar pbWeb;
	private SharedPreferences myshSharedPreferences;
	private String versionTime;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be an InterestDetailActivity. onAttach runs before
		// onCreateView, so ida is set when initData reads ida.ip.
		ida = (InterestDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interest_photo_details,null);
		initView(view);
		initData();
		FrameLayout.LayoutParams mWebViewLP = new FrameLayout.LayoutParams(
				                                                 FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webinterestphoto.setLayoutParams(mWebViewLP);
		// Starts the page at 25% scale, which together with wide viewport lets a wide page fit on
		// screen.
		webinterestphoto.setInitialScale(25); 
		return view;
	}

	/***
	 * 初始化view
	 */
	private void initView(View view) {
		webinterestphoto=(WebView) view.findViewById(R.id.webinterestphoto);
		pbWeb=(ProgressBar) view.findViewById(R.id.pbWeb);

	}

	/**
	 * 加载离线webview
	 */
	private void initData() {	
		enableHTML5AppCache(ida.ip.getImages_content());
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void enableHTML5AppCache(String urlload){
		//获取SD卡路径
		File sd=Environment.getExternalStorageDirectory();
		String path=sd.getPath()+"/MaoChao";

		webinterestphoto.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				// Returning false lets the WebView itself load each link instead of handing it to
				// another app.
				return false;
			}
			//全部加载完毕后执行的方法
			public void onPageFinished(WebView view,String url){
				super.onPageFinished(view, url);
			}
		});
		webinterestphoto.setWebChromeClient(new WebChromeClient(){
			//内部的加载进度变化
			public void onProgressChanged(WebView view,int newProgress){
				super.onProgressChanged(view, newProgress);
				pbWeb.setProgress(newProgress);
				// The bar is hidden once loading reaches 100 and is not shown again for later
				// loads.
				if(newProgress==100){
					pbWeb.setVisibility(View.GONE);
				}
			}
		});
		WebSettings webseting=webinterestphoto.getSettings();
		webseting.setDomStorageEnabled(true);
		webseting.setUseWideViewPort(true);
		webseting.setSupportZoom(true);
		webseting.setAppCacheMaxSize(1024*1024*8);//设置缓存大小 8MB
		webseting.setAppCachePath(path);
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		if(NetworkDetector.isNetworkConnected(getActivity()))
		{
			// Each item id has its own preferences file and key, so freshness is tracked per item.
			myshSharedPreferences=getActivity().getSharedPreferences("PhotoversionTime"+ida.ip.getId(), Activity.MODE_PRIVATE);
			versionTime=myshSharedPreferences.getString("PhotoversionTime"+ida.ip.getId(), null);
			if(versionTime!=null)
			{		
				long now=System.currentTimeMillis();
				// For example, if the stored time is older than the cache period, the page is
				// fetched fresh and the stored time becomes now. A newer stored time keeps using
				// the cached copy.
				if(now-Long.valueOf(versionTime)>=CacheTime.InterestPhotoDetailsFragmentTime){
					SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
					myEditor.putString("PhotoversionTime"+ida.ip.getId(),String.valueOf(System.currentTimeMillis()));
					myEditor.commit();
					webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				}else
					webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}else
			{
				SharedPreferences.Editor myEditor = myshSharedPreferences.edit();
				myEditor.putString("PhotoversionTime"+ida.ip.getId(),String.valueOf(System.currentTimeMillis()));
				myEditor.commit();
				webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
		}else
			webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webseting.setJavaScriptEnabled(true);
		webinterestphoto.loadUrl(urlload);
		webinterestphoto.setVisibility(View.VISIBLE);
		}
	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("社团详情——图文详情");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("社团详情——图文详情");
	}
}
