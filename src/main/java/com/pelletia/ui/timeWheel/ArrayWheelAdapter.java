package com.pelletia.ui.timeWheel;

/**
 * 显示数组各项的滚轮适配器；ScollViewUtil只声明了这个类型的字段，没有创建或调用它。
 */
public class ArrayWheelAdapter {
}
