/*
 * Response wrapper carrying a list of ClubFound in data; the single constructor requires that
 * list, so there is no no-argument constructor.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ClubFound;

import java.util.List;

public class ClubFoundRes extends BaseResponse{
    private List<ClubFound> data;

    public ClubFoundRes(List<ClubFound> data) {
        this.data = data;
    }

    public List<ClubFound> getData() {
        return data;
    }

    public void setData(List<ClubFound> data) {
        this.data = data;
    }


}
