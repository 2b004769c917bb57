package com.evlavio.base.utils;

/**
 * 同ToastUtils
 */
public class ToastUtil extends ToastUtils {
}
