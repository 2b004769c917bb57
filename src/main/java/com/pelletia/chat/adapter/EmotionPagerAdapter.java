/*
 * Pager adapter over a given list of views; all paging behavior comes from BasePagerAdapter.
 */
package com.pelletia.chat.adapter;

import android.view.View;

import java.util.List;

public class EmotionPagerAdapter extends BasePagerAdapter {

	public EmotionPagerAdapter(List<View> views) {
		super(views);
	}

}
