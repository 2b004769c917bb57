/*
 * Response wrapper pairing the inherited response fields with a list of ClubLeaderOrder records;
 * data is set through the constructor or setData and returned unchanged by getData.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ClubLeaderOrder;

import java.util.List;

public class ClubLeaderIncomRes extends BaseResponse {
    private List<ClubLeaderOrder> data;

    public ClubLeaderIncomRes(List<ClubLeaderOrder> data) {
        this.data = data;
    }

    public List<ClubLeaderOrder> getData() {
        return data;
    }

    public void setData(List<ClubLeaderOrder> data) {
        this.data = data;
    }
}
