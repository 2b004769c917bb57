/*
 * Ties third-party hooks to the activity lifecycle. Touches go to Bugtags before normal dispatch.
 * Each resume registers with the stats agent, Bugtags and the event bus, and each pause undoes
 * these steps. Pausing also asks RequestManager to cancel all requests for this activity's class.
 */
package com.evlavio.base.ui.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.analytics.agent.StatsAgent;
import com.bugtags.library.Bugtags;
import com.evlavio.base.net.RequestManager;
import com.evlavio.base.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this,ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
        // This pairs with registration in onResume, so the activity receives events only while it
        // is resumed.
        EventBusUtils.getInstance().unregister(this);
        Bugtags.onPause(this);

        //取消此activity全部请求
        RequestManager.getInstance(this).cancelAll(getClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
        EventBusUtils.getInstance().register(this);
        Bugtags.onResume(this);
    }

}
