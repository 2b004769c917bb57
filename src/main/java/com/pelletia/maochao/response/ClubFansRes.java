/*
 * Response wrapper carrying a list of ClubFansInfo in data, with only the default constructor, so
 * data stays null until it is set.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ClubFansInfo;

import java.util.List;

public class ClubFansRes extends BaseResponse {

    private List<ClubFansInfo> data;

    public List<ClubFansInfo> getData() {
        return data;
    }

    public void setData(List<ClubFansInfo> data) {
        this.data = data;
    }

}
