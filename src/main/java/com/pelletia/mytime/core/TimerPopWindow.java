/*
 * Extends the bottom popup with a cancel button that dismisses it. The superclass constructor has
 * already shown the popup by the time the button is wired.
 */
package com.pelletia.mytime.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelletia.maochao.R;

public class TimerPopWindow extends PopConfig implements View.OnClickListener{

	private Button cansle_bt;
	
	public TimerPopWindow(Context context, View showView, View view) {
		super(context, showView, view);
		cansle_bt = (Button) showView.findViewById(R.id.timer_cansle_bt);
		cansle_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.timer_cansle_bt:
			popupWindow.dismiss();//取消弹出时间层的窗体
			break;
		default:
			break;
		}
	}

}
