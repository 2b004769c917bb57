/*
 * Maps bracketed emotion texts to emoji characters and back. The static block pairs TEXTS and
 * CODES by index, filling myemojiCodes3 in TEXTS order and splitting the texts across two panel
 * pages. replace and notify_replace then swap each pair with String.replace, in opposite
 * directions.
 */
package com.pelletia.chat.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情：表情面板按表情文字（如"[微笑]"）排列，发送的是对应的表情字符（myemojiCodes3）
 */
public class EmotionUtils {
	private static final String[] TEXTS = { "[微笑]", "[大笑]", "[调皮]", "[害羞]", "[色]", "[亲亲]", "[酷]",
			"[流泪]", "[大哭]", "[发怒]", "[惊讶]", "[睡]", "[汗]", "[思考]", "[强]", "[弱]", "[握手]", "[胜利]",
			"[OK]", "[鼓掌]", "[爱心]", "[心碎]", "[玫瑰]", "[礼物]", "[蛋糕]", "[太阳]", "[月亮]", "[猫]" };
	/**
	 * Must match TEXTS in length and order, because CODES[i] is the code point used for TEXTS[i].
	 */
	private static final int[] CODES = { 0x1F60A, 0x1F604, 0x1F61C, 0x1F633, 0x1F60D, 0x1F618, 0x1F60E,
			0x1F622, 0x1F62D, 0x1F620, 0x1F632, 0x1F634, 0x1F613, 0x1F914, 0x1F44D, 0x1F44E, 0x1F91D, 0x270C,
			0x1F44C, 0x1F44F, 0x2764, 0x1F494, 0x1F339, 0x1F381, 0x1F382, 0x2600, 0x1F319, 0x1F431 };

	/** 表情面板第一页、第二页的表情文字 */
	public static List<String> emotionTexts1 = new ArrayList<String>();
	public static List<String> emotionTexts2 = new ArrayList<String>();
	/** 表情文字 → 表情字符 */
	public static Map<String, String> myemojiCodes3 = new LinkedHashMap<String, String>();

	static {
		for (int i = 0; i < TEXTS.length; i++) {
			// Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair
			// above it. With 28 texts, TEXTS.length / 2 is 14, so indexes 0–13 fill page one and
			// 14–27 fill page two.
			myemojiCodes3.put(TEXTS[i], new String(Character.toChars(CODES[i])));
			(i < TEXTS.length / 2 ? emotionTexts1 : emotionTexts2).add(TEXTS[i]);
		}
	}

	/** 文字中的表情文字换成表情字符 */
	public static CharSequence replace(Context context, String text) {
		// Each key is replaced everywhere in the text, entry after entry, in insertion order.
		for (Map.Entry<String, String> emotion : myemojiCodes3.entrySet()) {
			text = text.replace(emotion.getKey(), emotion.getValue());
		}
		return text;
	}

	/** 表情字符换回表情文字（通知栏里显示） */
	public static CharSequence notify_replace(Context context, String text) {
		for (Map.Entry<String, String> emotion : myemojiCodes3.entrySet()) {
			text = text.replace(emotion.getValue(), emotion.getKey());
		}
		return text;
	}
}
