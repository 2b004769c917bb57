/*
 * Converts Han characters to Latin pinyin with the platform ICU transliterator, held in a lazily
 * created singleton.
 */
package com.pelletia.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 把字符串中的汉字转成拼音（小写，无空格），其他字符不变 */
	public String getSelling(String chs) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		// "Latin-ASCII" strips tone marks, and afterwards every space is removed, including spaces
		// already in the input.
		return transliterator.transliterate(chs).replace(" ", "");
	}
}
