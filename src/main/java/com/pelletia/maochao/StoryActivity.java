/*
 * Shows a story screen with three network-fed parts: a horizontal strip of tag labels that drives
 * a fragment pager, an image carousel with dot indicators, and a list adapter for story rows.
 * onCreate starts a worker thread that fetches tags and hands them to Shandler on the main thread,
 * which builds the tag strip and then the fragment pager through MyPageChangeListener. It also
 * shows a progress dialog and runs MyAsy, whose parsed slides become the carousel pages served by
 * MyAdapter. A loop thread started in setView sends a message every 3 seconds to handler, which
 * advances the carousel until onDestroy clears isLoop.
 */
package com.pelletia.maochao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.entity.Stroy;
import com.pelletia.entity.StroyTag;
import com.pelletia.entity.Stroyslide;
import com.pelletia.maochao.fragment.Stroy1;
import com.pelletia.maochao.fragment.Stroy2;
import com.pelletia.maochao.fragment.Stroy3;
import com.pelletia.maochao.fragment.Stroy4;
import com.pelletia.maochao.fragment.Stroy5;
import com.pelletia.maochao.fragment.Stroy6;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoryActivity extends FragmentActivity  implements View.OnClickListener , ViewPager.OnPageChangeListener{
	/**
	 * Static, so it is shared by every instance; Shandler sets it from the tag count and the
	 * fragment adapter's getCount caps it at 6.
	 */
	private static int TAB_COUNT = 0;//tag总数   
	private static int lineWidth = 0;//线宽
	private static int offset = 0;// 偏移量
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout linearLayout;
	/**
	 * Direction of the last drag on vPager (true when the page offset shrank); a tab tap sets it
	 * false before paging. onPageSelected unboxes it, so it must hold a value by then.
	 */
	private Boolean right;
	/**
	 * True only while vPager is in drag state 1, so onPageScrolled updates right only during a
	 * user drag.
	 */
	private Boolean isScrolling;
	/**
	 * Pixel offset from the previous onPageScrolled call; onCreate starts it at -1.
	 */
	private int lastValue;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	
	private ProgressDialog progressDialog = null;
	EditText textsearch;
	public static String PATH = "http://app.example/article/story";
	private  ViewPager viewPager;
	private List<ImageView> imageViews;// 滑动的图片集合
	private ViewGroup viewGroup;
	private ImageView[] mImageViews;
	ViewGroup.LayoutParams lp;
	/**
	 * Volatile so the carousel loop thread sees the write made in onDestroy.
	 */
	private volatile boolean isLoop = true;
	private FinalBitmap fb;
	public String[] tag_id;
	private ListView lv;
	List<StroyTag> listStoryTag = null;
	/**
	 * Carousel slides parsed by MyAsy in the background and read on the main thread in
	 * onPostExecute and page clicks; null when parsing gave nothing.
	 */
	List<Stroyslide> Stroyslide = null;
	final List<Stroy> data = new ArrayList<Stroy>();
	public StoryAdapter adapter = new StoryAdapter(data);
	private ViewPager vPager = null;// 页卡内容
	private ImageView cursor = null;// 动画图片
	private int current_index = 0;// 当前页卡编号

	/**
	 * Created with the activity, so it handles messages on the main thread; the worker in
	 * getStoryTag sends message 1 whether or not parsing worked, so listStoryTag being null is
	 * what marks a failure.
	 */
	Handler Shandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {//列表数据加载完成
                if (listStoryTag != null) {
                	tag_id = new String[listStoryTag.size()];
                	for (int i = 0; i < listStoryTag.size(); i++) {
                		tag_id[i] = listStoryTag.get(i).getCid();
                	}
                	 TAB_COUNT = listStoryTag.size();
                	
                	vPager = (ViewPager)findViewById(R.id.vPager);
                	// Each tag becomes a RelativeLayout whose id is its index, holding one
                	// centered TextView; onPageSelected finds labels by child index in
                	// linearLayout, so this order must match page order.
                	for (int i = 0; i < listStoryTag.size(); i++) {
                		      final int id = i;
                		     
							    RelativeLayout relativeLayout = new RelativeLayout(StoryActivity.this);
							    RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								final TextView textView = new TextView(StoryActivity.this);
								 params.addRule(RelativeLayout.CENTER_IN_PARENT);
								 textView.setTextSize(16);
								 textView.setPadding(10,10,10,10);
								 textView.setText(" "+listStoryTag.get(i).getTitle()+" ");
								 // The first tab starts highlighted to match vPager's initial page
								 // 0.
								 if(i==0){
									 textView.setTextColor(Color.RED);
								 }
								 relativeLayout.setId(id);
								 relativeLayout.addView(textView, params);
								 // This override replaces MyOnClickListener's own onClick;
								 // clearing right first makes onPageSelected treat a tap like a
								 // forward move, so tapping a tab at index 3 or more scrolls the
								 // strip right.
								 relativeLayout.setOnClickListener(new MyOnClickListener(id){  
									 @Override  
									 public void onClick(View arg0) {   
										 right = false;
										 vPager.setCurrentItem(id); 
									 }
								 });  
							 linearLayout.addView(relativeLayout);  
						}
					// The strip is attached only after every tab is added, and the pager is built
					// last because its listener looks labels up in the filled linearLayout.
					horizontalScrollView.addView(linearLayout);
					MyPageChangeListener();
				 }else {//ListData==null
			            // On a failed tag load this closes the dialog opened by getStroyInfo, even
			            // if MyAsy is still running.
			            progressDialog.dismiss();
						Toast.makeText(StoryActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			        }
			}
		}
	};
		
	

	/*
	 * 自定
	 * */
	public class MyOnClickListener implements View.OnClickListener{ 
		private int index=0; 
		/**
		 * Pages vPager to the tab index given at construction.
		 */
		public MyOnClickListener(int i){ 
			index=i; 
		} 
		
		@Override
		public void onClick(View v) { 
			vPager.setCurrentItem(index); 
		} 
	 
	} 
	
	/*
	 * viewpager
	 * */
	public void MyPageChangeListener() {
		// Builds the fragment pager for the tabs and wires label highlighting and strip scrolling
		// to its page changes; it must run after linearLayout holds one child per tag.
		final TextView[] textViews = {text1,text2,text3,text4,text5,text6};
		//FragmentPagerAdapter--与ViewPager配合--采用FragmentManager fm   
		FragmentPagerAdapter fadapter = new FragmentPagerAdapter(
				getSupportFragmentManager()
				 ) {

			@Override
			public Fragment getItem(int position) {   
			Fragment fragment = null;
			// Positions 0 to 5 map to Stroy1 to Stroy6; getCount never exceeds 6, so the pager
			// never asks for a position that reaches the default branch.
			switch (position) {
			case 0:   
			   fragment = new Stroy1();  
			   break;
			case 1:
			   fragment = new Stroy2();  
			   break;
			case 2:
				fragment = new Stroy3();
				break;
			case 3:
				fragment = new Stroy4();
				break;
			case 4:
				fragment = new Stroy5();
				break;
			case 5:
				fragment = new Stroy6();
				break;
			default:
				break;
			}
			return fragment; 
			}
			@Override
			public int getCount() {    
			// With 8 tags, 8 labels are shown but only 6 pages exist; with 4 tags there are 4
			// pages.
			return Math.min(TAB_COUNT, 6);   
			} 
		};
		vPager.setAdapter(fadapter);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int one = offset * 2 + lineWidth;// 两个page页的偏移量
			@Override
			public void onPageSelected(int arg0) {
				// Resets every label to black and then paints the selected one red.
				RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(arg0);
				TextView textView = (TextView) relativeLayout.getChildAt(0);
				for (int i = 0; i < listStoryTag.size(); i++) {
					RelativeLayout relativeLayout2 = (RelativeLayout) linearLayout.getChildAt(i);
					TextView textView2 = (TextView) relativeLayout2.getChildAt(0);
					textView2.setTextColor(Color.BLACK);
				}
				textView.setTextColor(Color.RED);
				// Keeps the selected tab in view: for page 3 or later reached by a forward move
				// (right false) the strip scrolls right by that tab's width, and for pages 0 to 2
				// it scrolls left by it.
				if (arg0>=3&&!right) {
					horizontalScrollView.smoothScrollBy(linearLayout.getChildAt(arg0).getWidth(), 0 );
				}
				if (arg0<3) {
					horizontalScrollView.smoothScrollBy(-linearLayout.getChildAt(arg0).getWidth(), 0 );
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// While dragging, a smaller offset than last time marks a backward move and a
				// larger one a forward move; for example 200 then 150 pixels sets right to true,
				// and equal offsets leave it unchanged.
				if (isScrolling) {
					if (lastValue > arg2) {
						right = true;
					} else if (lastValue < arg2) {
						right = false;
					}
				}
				lastValue = arg2;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 1 is ViewPager's dragging state; idle and settling both clear the flag.
				if (arg0 == 1) {
					isScrolling = true;
				}else {
					isScrolling = false;
				}
			}
		});
	}
@Override
    protected void onCreate(Bundle savedInstanceState) {
 	// Runs before super.onCreate: it sets the project layout and starts the 3-second carousel
 	// loop; the story layout set next replaces that layout, and viewPager is looked up below.
 	setView();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.story);
    linearLayout = new LinearLayout(StoryActivity.this);  
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);   
    horizontalScrollView = (HorizontalScrollView)findViewById(R.id.tagScroll);
    
    
    lastValue = -1;
	isScrolling = false;
	//初始化图片资源
	imageViews = new ArrayList<ImageView>();
	vPager = (ViewPager) findViewById(R.id.vPager);
	viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
	// The tag fetch runs in parallel with the slide fetch started by getStroyInfo, so the two may
	// finish in either order.
	getStoryTag();
	ThumbnailView tb = (ThumbnailView)findViewById(R.id.xqwback);	
	tb.setOnClickListener(this);
	
	Display display = getWindowManager().getDefaultDisplay();
	viewPager = (ViewPager) findViewById(R.id.viewPager);
	lp = viewPager.getLayoutParams();
	// The carousel fills the display width with a 4:3 shape; a 1080-pixel-wide display gives
	// 1080/4*3 = 810 pixels of height.
	lp.width=display.getWidth();
	lp.height=display.getWidth()/4*3;
	viewPager.setLayoutParams(lp);
	//图片加载工具
    fb = FinalBitmap.create(this);
    //获取内容信息
    getStroyInfo();
	
}


    /**
     * Fetches carousel slides off the main thread, then on the main thread builds the image pages
     * and indicator dots and closes the progress dialog.
     */
    private class MyAsy extends AsyncTask<Void, Void, Void> {
		 
		@Override
		protected Void doInBackground(Void... arg0) {
			String result = HTTPTools.DatebyparamsGet(PATH);
			//解析数据 
			Stroyslide = JsonTools.getStroyslide(result);
			return null;
		}
	 
		 
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		if (Stroyslide!=null) {
//			设置图片源
			mImageViews = new ImageView[Stroyslide.size()+1];
		 	for (int i = 0; i < Stroyslide.size(); i++) {
				 ImageView imageView = new ImageView(StoryActivity.this);
	             	mImageViews[i] = imageView;
	             	// A placeholder decoded at half width and height is shown while FinalBitmap
	             	// loads the slide image from its URL.
	             	InputStream is = getResources().openRawResource(R.drawable.default_image);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// 缩放比，表示缩小到原来的 1/2
					options.inSampleSize = 2;
					Bitmap default_image = BitmapFactory.decodeStream(is,
					null, options);
					try {
						is.close();
					} catch (IOException e) {
					}
               	fb.display(imageView, Stroyslide.get(i).getImage(), default_image);
             	ImageView a = new ImageView(StoryActivity.this);
				a.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				a.setPadding(20, 0, 20, 0);
				imageViews.add(a);
		}
//		设置图片指示器
		for (int i = 0; i < imageViews.size(); i++) {
			if (i==0) {
				imageViews.get(i).setBackgroundResource(R.drawable.indicator_selected);
			}else {
				imageViews.get(i).setBackgroundResource(R.drawable.unselected_pressed);
			}
			viewGroup.addView(imageViews.get(i));
		}
//		加载最后一张默认图片
		mImageViews[Stroyslide.size()] = new ImageView(StoryActivity.this);

//		设置适配器
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(final int position) {
					if (position==mImageViews.length-1) {
						viewPager.setCurrentItem(0);
					}
					// Highlights the dot at position and clears all others; the blank page has no
					// dot, so it is left out.
					if (position < mImageViews.length-1) {
						for (int i = 0; i < imageViews.size(); i++) {
							imageViews.get(position).setBackgroundResource(R.drawable.indicator_selected);
							if (position != i) {
								imageViews.get(i).setBackgroundResource(R.drawable.unselected_pressed);
							}	
						}
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// ViewPager clamps an index past the end to the last page, so this selects the blank
			// page, whose listener then moves to page 0.
			viewPager.setCurrentItem(mImageViews.length * 100);
			 
				 }
		//隐藏加载中
		progressDialog.dismiss();
		}
	}
    
	 /**
	  * 适配器
	  */
	public class MyAdapter extends PagerAdapter{
		
		/**
		 * Serves the prebuilt views in mImageViews as carousel pages, so the count includes the
		 * blank last page.
		 */
		@Override
		public int getCount() {
			return mImageViews.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (ImageView)arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Adds the stored view for this position and makes a tap open StoryDetailActivity with
			// that slide's rel_id as the "id" extra.
			container.addView(mImageViews[position],0);
			final int position1 = position;
			mImageViews[position].setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(StoryActivity.this,StoryDetailActivity.class);
					intent.putExtra("id", Stroyslide.get(position1).getRel_id());
				startActivity(intent);
				}
			});
			return mImageViews[position];
		}
	 
	}
	
	
	/*
	 * 续起文列表
	 * */
	public class StoryAdapter extends BaseAdapter{
		/**
		 * Rows come from this list; getCount treats null as empty.
		 */
		private List<Stroy> data;
		
		public void setData(List<Stroy> hotspots) {
			this.data = hotspots;
		}
		public StoryAdapter() {
			
		}
		public StoryAdapter(List<Stroy> queciones) {
			this.data = queciones;
		}
		
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		
		public Object getItem(int position) {
			return data.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			Stroy Story = data.get(position);
			// Reuses convertView when the list supplies one and inflates story_item only for new
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(StoryActivity.this).inflate(R.layout.story_item, null);
			}
			fb = FinalBitmap.create(StoryActivity.this);
			// Each call opens and decodes the placeholder again, then FinalBitmap loads the thumb
			// URL into the row's image.
			InputStream is = getResources().openRawResource(R.drawable.default_image);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// 缩放比，表示缩小到原来的 1/5
			options.inSampleSize = 5;
			Bitmap default_image = BitmapFactory.decodeStream(is,
			null, options);
			try {
				is.close();
			} catch (IOException e) {
			}
			ImageView ivPic=(ImageView) convertView.findViewById(R.id.smallbanner01);
			TextView tTitle=(TextView) convertView.findViewById(R.id.title);
			TextView tContent =(TextView) convertView.findViewById(R.id.content);
			
			fb.display(ivPic, Story.getThumb(), default_image);
			tTitle.setText(Story.getTitle());
			tContent .setText(Story.getDescription());
			return convertView;
		}

		
	}
	
	
	
	
	/**
	 * Shows a non-cancelable, semi-transparent spinner over a dimmed screen; MyAsy.onPostExecute
	 * closes it, or Shandler does when the tag load fails.
	 */
	private void getStroyInfo() {
		//加载提示
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍等...");
				progressDialog.setCancelable(false);
				//窗口透明度与背景暗度
		       Window window = progressDialog.getWindow();
		       WindowManager.LayoutParams params = window.getAttributes();
		       params.alpha=0.7f;
		       params.dimAmount = 0.8f;
		       window.setAttributes(params);

				progressDialog.show();
				
				
		  // Started only after progressDialog is assigned and shown, because onPostExecute
		  // dismisses it.
		  MyAsy asy = new MyAsy();
		  asy.execute();
	}

	@Override
	public void onClick(View v) {
		// Only the back thumbnail is registered with this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.xqwback:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/*
	 * 获取标签
	 * */
	private void getStoryTag(){
			// 从网络获取数据  
		    new Thread(new Runnable() {
		        @Override  
		        public void run() {  
		        	
					 // Posts an empty parameter map to the tag endpoint on a worker thread, then
					 // always sends message 1.
					 String result = HTTPTools.DatebyparamsPost(
								new HashMap<String, String>(),
								"http://app.example/article/get_article_tags");
					 listStoryTag = JsonTools.getStroyTag(result);
					 
		            // 发送消息更新界面  
		        	Shandler.sendEmptyMessage(1);  
		        }  
		    }).start();  

	}
	
	
	 
	/** 轮播图点击事件 **/
	public void vpageclick() {
		// A duration of 0 is Toast.LENGTH_SHORT; the text is the carousel's current page index.
		Toast.makeText(StoryActivity.this, viewPager.getCurrentItem()+"", 0)
				.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loop thread checks the flag only after a sleep, so if this runs mid-sleep it still
		// sends one last message before exiting.
		isLoop = false; // 停止轮播
	}

	public void setView() {
		setContentView(R.layout.project);

		// 每3秒切换一次轮播图
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends message 0 every 3 seconds, and each one makes handler advance the carousel
				// one page.
				while (isLoop) {
					SystemClock.sleep(3000);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
        
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Advancing past the last slide reaches the blank page, whose listener resets the
			// carousel to 0.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}

	};
	
	
	
}
