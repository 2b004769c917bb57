/*
 * Creates a full-width popup, as tall as its content, around a given content view. As part of
 * construction, it shows the popup anchored to the bottom of the window that holds the anchor
 * view.
 */
package com.pelletia.mytime.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pelletia.maochao.R;

public class PopConfig {

	public PopupWindow popupWindow;
	public PopConfig(Context context,View showView,View view) {
		if (popupWindow == null) {			
			popupWindow = new PopupWindow(context);  
        	// A background together with outside-touchable lets a tap outside the popup dismiss
        	// it.
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        	popupWindow.setTouchable(true); 
        	popupWindow.setOutsideTouchable(true); 
			popupWindow.setContentView(showView);
	        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
	        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	        popupWindow.setAnimationStyle(R.style.popuStyle);
	    }
        if(!popupWindow.isShowing()){
        	popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
        }
	}
}
