/*
 * Response wrapper holding a list of ShopOrder records; it adds a toString that prints
 * ShopOrderRes{data=...} using the list's own string form, so a null list shows as data=null.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.ShopOrder;

import java.util.List;

public class ShopOrderRes extends BaseResponse {

    private List<ShopOrder> data;

    public ShopOrderRes(List<ShopOrder> data) {
        this.data = data;
    }

    public List<ShopOrder> getData() {
        return data;
    }

    public void setData(List<ShopOrder> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ShopOrderRes{" +
                "data=" + data +
                '}';
    }
}
