/*
 * Response wrapper whose data is a single LoginInfo object rather than a list, set by the
 * constructor or by setData.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.LoginInfo;

public class LogoutRes extends BaseResponse {
    private LoginInfo data;

    public LogoutRes(LoginInfo data) {
        this.data = data;
    }

    public LoginInfo getData() {
        return data;
    }

    public void setData(LoginInfo data) {
        this.data = data;
    }
}
