/*
 * Response wrapper holding a list of HomeDate records; toString prints the list through the list's
 * own toString, so logging the response shows each element as HomeDate renders it.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.HomeDate;

import java.util.List;

public class HomeDateRes extends BaseResponse {

    private List<HomeDate> data;

    public HomeDateRes(List<HomeDate> data) {
        this.data = data;
    }

    public List<HomeDate> getData() {
        return data;
    }

    public void setData(List<HomeDate> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HomeDateRes{" +
                "data=" + data +
                '}';
    }
}
