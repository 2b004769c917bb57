package com.evlavio.base.net;

/**
 * 订阅ResponseEvent的页面与订阅NetEvent的页面收到同一个结果
 */
public class ResponseEvent extends NetEvent {
}
