/*
 * Response wrapper carrying a list of RecommenCodeLog records in data, filled through the
 * constructor or setData and read back by getData without copying.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.RecommenCodeLog;

import java.util.List;

public class RecommendCodeLogRes extends BaseResponse {

    private List<RecommenCodeLog> data;

    public RecommendCodeLogRes(List<RecommenCodeLog> data) {
        this.data = data;
    }

    public List<RecommenCodeLog> getData() {
        return data;
    }

    public void setData(List<RecommenCodeLog> data) {
        this.data = data;
    }
}
