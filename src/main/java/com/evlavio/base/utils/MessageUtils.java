package com.evlavio.base.utils;

/**
 * 同ToastUtils
 */
public class MessageUtils extends ToastUtils {
}
