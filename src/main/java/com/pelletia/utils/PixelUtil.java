/*
 * Converts dp to pixels using the application instance's display density.
 */
package com.pelletia.utils;

import com.pelletia.base.App;

/**
 * dp转px（使用应用的屏幕密度）
 */
public class PixelUtil {

	public static int dp2px(int dp) {
		return Utils.dip2px(App.getInstance(), dp);
	}
}
