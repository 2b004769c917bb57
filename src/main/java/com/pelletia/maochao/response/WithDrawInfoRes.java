/*
 * Response wrapper holding a list of WithDrawInfo records in data; construction requires the list,
 * and setData can later replace it with another reference.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.WithDrawInfo;

import java.util.List;

public class WithDrawInfoRes extends BaseResponse {
    private List<WithDrawInfo> data;

    public WithDrawInfoRes(List<WithDrawInfo> data) {
        this.data = data;
    }

    public List<WithDrawInfo> getData() {
        return data;
    }

    public void setData(List<WithDrawInfo> data) {
        this.data = data;
    }
}
