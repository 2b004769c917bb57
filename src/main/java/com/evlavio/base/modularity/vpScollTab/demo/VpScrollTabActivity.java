/*
 * Shows a ViewPager filled by DemoPagerAdapter with a SlidingTabLayout strip bound to it. onCreate
 * must inflate the layout before initViewPager looks up both views by id.
 */
package com.evlavio.base.modularity.vpScollTab.demo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.evlavio.base.R;
import com.evlavio.base.modularity.vpScollTab.SlidingTabLayout;

public class VpScrollTabActivity extends FragmentActivity {

    private ViewPager viewPager;

    /**
     * 初始化ViewPager
     */
    public void initViewPager(){
        // The null check makes setup run once, so a repeat call neither replaces the adapter nor
        // rebinds the tabs.
        if (viewPager == null) {
            //初始化组件
            SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            //为viewpager赋值了Adapter
            viewPager.setAdapter(new DemoPagerAdapter(this, getSupportFragmentManager()));

            //将tabs和viewpager关联起来
            tabs.setViewPager(viewPager);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiavity_vp_scroll_tab);
        initViewPager();
    }
}
