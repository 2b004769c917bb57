/*
 * Response wrapper holding a list of ClubLeaderIncome records in data; getData returns the same
 * list reference that was passed to the constructor or to setData.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ClubLeaderIncome;

import java.util.List;

public class ClubLeaderIncomeByRecommendRes extends BaseResponse {
    private List<ClubLeaderIncome> data;

    public ClubLeaderIncomeByRecommendRes(List<ClubLeaderIncome> data) {
        this.data = data;
    }

    public List<ClubLeaderIncome> getData() {
        return data;
    }

    public void setData(List<ClubLeaderIncome> data) {
        this.data = data;
    }
}
