/*
 * Compares dotted version strings numerically, one segment at a time.
 */
package com.pelletia.utils;

/**
 * 版本号比较
 */
public class CheckVersion {

	/**
	 * 按"."分段逐段比较版本号，如"1.2.10"与"1.3"。
	 * current较旧返回负数，相同返回0，较新返回正数。
	 */
	public static int compare(String current, String latest) {
		String[] a = current.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing segment counts as 0, so "1.2" equals "1.2.0", while "1.2.10" against "1.3"
			// stops at 2 < 3 and returns -1. A non-numeric segment throws NumberFormatException.
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
