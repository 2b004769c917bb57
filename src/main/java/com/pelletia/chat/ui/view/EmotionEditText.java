/*
 * Chat input box that adds nothing to EditText; emotions arrive as plain characters, so they show
 * without any span handling.
 */
package com.pelletia.chat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框；表情以表情字符（EmotionUtils.myemojiCodes3）插入，直接显示
 */
public class EmotionEditText extends EditText {

	/**
	 * This two-argument constructor is the one used when the view is inflated from a layout.
	 */
	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
