package com.evlavio.base.net;

/**
 * 网络数据解析出的对象的基类
 */
public class BaseBean {
}
