/*
 * Response wrapper for a list of LinearChart records; ClubDataActivity checks its code for 1 and
 * then reads only the first element.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.LinearChart;

import java.util.List;

public class LinearChartRes extends BaseResponse {
    private List<LinearChart> data;

    public LinearChartRes(List<LinearChart> data) {
        this.data = data;
    }

    public List<LinearChart> getData() {
        return data;
    }

    public void setData(List<LinearChart> data) {
        this.data = data;
    }
}
