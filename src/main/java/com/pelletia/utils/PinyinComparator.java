/*
 * Orders users by their sort letter and puts "#" after every other letter.
 */
package com.pelletia.utils;

import com.pelletia.entity.User;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母）排在最后
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		String a = o1.getSortLetters(), b = o2.getSortLetters();
		if (a.equals(b)) {
			return 0;
		}
		// "#" against "A" returns 1, so "A" sorts first; all other pairs use plain string order.
		if ("#".equals(a)) {
			return 1;
		}
		if ("#".equals(b)) {
			return -1;
		}
		return a.compareTo(b);
	}
}
