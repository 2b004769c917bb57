/*
 * Response wrapper whose data is a list of ClubAllManager entries; the constructor and the setter
 * both store the given list reference as is.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ClubAllManager;

import java.util.List;

public class ClubAllManagerRes extends BaseResponse{
    private List<ClubAllManager> data;

    public ClubAllManagerRes(List<ClubAllManager> data) {
        this.data = data;
    }

    public List<ClubAllManager> getData() {
        return data;
    }

    public void setData(List<ClubAllManager> data) {
        this.data = data;
    }
}
