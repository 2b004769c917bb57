/*
 * Response carrying no data of its own; success is read from the inherited code.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;

public class ChangeManagerRes extends BaseResponse {
    //返回成功判断（code == 1）
}
