/*
 * Response wrapper holding a list of CheckVersion records in data, alongside the fields inherited
 * from BaseResponse.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.CheckVersion;

import java.util.List;

public class CheckVersionRes extends BaseResponse{
    private List<CheckVersion> data;

    public List<CheckVersion> getData() {
        return data;
    }

    public void setData(List<CheckVersion> data) {
        this.data = data;
    }
}
