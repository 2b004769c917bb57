/*
 * Builds a bottom popup of scroll wheels for picking a year, month and day, and writes the chosen
 * date into a TextView as year-month-day with a two-digit month and day. The constructor inflates
 * the wheel layout and configures the wheels. It then wraps the layout in a TimerPopWindow, which
 * shows it at once, and attaches the confirm handler last. On confirm the popup closes; only when
 * the shared static isSelfTime flag is true are the selected indices turned into a date, clamped
 * to the length of the chosen month.
 */
package com.pelletia.maochao.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelletia.maochao.R;
import com.pelletia.mytime.core.TimerPopWindow;
import com.pelletia.ui.timeWheel.ArrayWheelAdapter;
import com.pelletia.ui.timeWheel.DayWheelView;
import com.pelletia.ui.timeWheel.NumericWheelAdapter;
import com.pelletia.ui.timeWheel.WheelView;
import com.pelletia.ui.timeWheel.YearWheelView;

import java.util.Calendar;

public class ScollViewUtil {

	Context context;
	private ArrayWheelAdapter minsAdapter;
	private String year;
	private String month;
	private String data;
	public static String hour;
	public static String min;
	public static String day;
	private Calendar calendar;
	private Button timer_set_bt;
	/**
	 * Static flag read on confirm. When it is false, the confirm button only closes the popup and
	 * the TextView is left unchanged.
	 */
	public static boolean isSelfTime;
	View view;
	TimerPopWindow timerPopWindow;
	View mainView;
	YearWheelView years;
	DayWheelView days; 
	WheelView hours; 
	WheelView mins;
	public static boolean isRightTime = true;
	NumericWheelAdapter numericWheelAdapter;
	
	public ScollViewUtil(Context context,View mainView,View view) {
		this.context = context;
		this.mainView = mainView;
		this.view = view;
		// initTimeView must run first: it creates the wheels and assigns timer_set_bt, which
		// showTimeView dereferences.
		initTimeView();
		showTimeView();
	}
    public void initTimeView() {
		
		View showView = LayoutInflater.from(context).inflate(R.layout.wheel_dialog, null);
		// The wheels are configured before TimerPopWindow is built, because that constructor shows
		// the popup immediately.
		scollTime(showView);
		timerPopWindow = new TimerPopWindow(context,showView,mainView);
		timer_set_bt = (Button)showView.findViewById(R.id.timer_set_bt);
	}
    
    public void showTimeView(){
    	timer_set_bt.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				timerPopWindow.popupWindow.dismiss();
    				if(isSelfTime){
    					
	   					// The hours wheel carries months and the mins wheel carries days, so both
	   					// indices are zero-based: item 0 means January or the 1st.
	   					month = hours.getCurrentItem() + "";
						data = mins.getCurrentItem() + "";
						year = years.getCurrentItem() + "";
						numericWheelAdapter.getItem(years.getCurrentItem());
						int getMonth = Integer.parseInt(month) + 1;
						int getDay = Integer.parseInt(data) + 1;
						Calendar picked = Calendar.getInstance();
						picked.clear();
						// The year index counts from 2000, matching the adapter range. Example:
						// year index 24, month index 1 and day index 30 give 2024, getMonth 2 and
						// getDay 31. February 2024 has 29 days, so getDay becomes 29 and the text
						// ends in -02-29.
						picked.set(2000 + years.getCurrentItem(), getMonth - 1, 1);
						int maxDay = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
						if(getDay > maxDay){
							getDay = maxDay;
						}
						
	          			// Exactly one of these four branches matches; each puts a zero before
	          			// whichever of month and day is below 10.
	          			if(getMonth<10&&getDay<10){
	           				((TextView)view).setText(
	           						numericWheelAdapter.getItem(years.getCurrentItem()) + "-" +
	           						"0" + (getMonth) + "-" +
	           						"0" + (getDay));
	           			}
	          			
	          			if(getMonth<10&&getDay>=10){
	           				((TextView)view).setText(
	           						numericWheelAdapter.getItem(years.getCurrentItem()) + "-" +
	           						"0" + getMonth + "-" +
	           						(getDay));
	          			}
	          			if(getMonth>=10&&getDay<10){

	           				((TextView)view).setText(
	           						numericWheelAdapter.getItem(years.getCurrentItem()) + "-" +
	           						(getMonth) + "-" +
	           						"0" + (getDay));
	          			}
	          			if(getMonth>=10&&getDay>=10){
	           				((TextView)view).setText(
	           						numericWheelAdapter.getItem(years.getCurrentItem()) + "-" +
	           						(getMonth) + "-" +
	           						(getDay));
	          			}
	          	
    				}
    			}
    		});
    }
    public void scollTime(View view){
    	
    	calendar = Calendar.getInstance();
    	years = (YearWheelView)(view.findViewById(R.id.year));
    	days = (DayWheelView)(view.findViewById(R.id.day)); 
    	// The separate day wheel is hidden; days are picked on the mins wheel instead.
    	days.setVisibility(View.GONE);
    	
    	
    	
    	int currentYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH); 
        int curDate = calendar.get(Calendar.DATE); 
        // Years run from 2000 to the current year, so index = year − 2000 in both directions.
        numericWheelAdapter = new NumericWheelAdapter(2000,currentYear, "%02d");
        years.setAdapter(numericWheelAdapter);
        years.setVisibleItems(3);
        years.setLabel("年");
        years.setCurrentItem(currentYear - 2000);
        
        hours = (WheelView)(view.findViewById(R.id.hour)); 
        hours.setAdapter(new NumericWheelAdapter(1, 12)); 
        hours.setVisibleItems(3);
        
        hours.setLabel("月");
        // Calendar.MONTH is zero-based, so it is already the index of the current month in the
        // 1–12 adapter.
        hours.setCurrentItem(curMonth);
        
        mins = (WheelView)(view.findViewById(R.id.mins)); 
        // There are always 31 entries whatever the month; shorter months are handled by the clamp
        // on confirm.
        mins.setAdapter(new NumericWheelAdapter(1, 31,"%02d"));
        mins.setVisibleItems(3);
        
        mins.setLabel("日");
		
        mins.setCyclic(true); 
        // Day of month starts at 1, hence the minus one.
        mins.setCurrentItem(curDate-1);
        
        
        
       
    }
}
