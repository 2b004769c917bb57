/*
 * Gives fragments event-bus delivery only between onResume and onPause, and clears the tag string
 * on destroy. The nested adapter only passes the FragmentManager to FragmentPagerAdapter.
 */
package com.evlavio.base.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evlavio.base.utils.EventBusUtils;

public abstract class BaseFragment extends Fragment {
    protected String tag;

    @Override
    public void onDestroy() {
        super.onDestroy();
        tag = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusUtils.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtils.getInstance().register(this);
    }

    public abstract static class ContextFragmentPagerAdapter extends FragmentPagerAdapter {

        protected ContextFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
