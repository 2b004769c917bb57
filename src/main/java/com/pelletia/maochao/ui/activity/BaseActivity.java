/*
 * Base for the app's activities. On create it fetches the default EventBus, records the activity
 * in SysApplication and sets the stats channel. It registers with the bus only between onResume
 * and onPause, so the empty onEventMainThread handlers that subclasses override fire only while
 * the activity is in front. Clicks pass through onClick, which drops fast repeats and forwards the
 * rest to singleClick.
 */
package com.pelletia.maochao.ui.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.stats.analytics.ChannelConfig;
import com.stats.analytics.StatsAgent;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.net.ResponseEvent;
import com.pelletia.maochao.utils.AppUtils;
import com.pelletia.maochao.utils.SysApplication;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected EventBus eventBus;


    /*透明状态栏*/
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    //单击事件预处理
    @Override
    public void onClick(View v) {
        // When AppUtils.isFastClick returns true, the click is only logged; subclasses override
        // singleClick, not onClick, to get this filtering.
        if(AppUtils.isFastClick()){
            Log.i("maochao", "faskclick");
        }else{
           singleClick(v);
        }

    }



    protected void singleClick(View view){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        SysApplication.getInstance().addActivity(this);
        // The channel value comes from AppUtils.getMetaData with the key CHANNEL.
        ChannelConfig.setChannel(AppUtils.getMetaData(this,"CHANNEL"));//渠道统计


    }

    public void onEventMainThread(NetEvent eventBase){};

    public void onEventMainThread(ResponseEvent event){}


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so events stop while the
        // activity is paused.
        eventBus.unregister(this);
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        StatsAgent.onResume(this);
    }

}
