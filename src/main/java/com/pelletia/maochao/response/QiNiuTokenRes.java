/*
 * Response wrapper holding a list of QiNiuToken records in data; toString renders it as
 * QiNiuTokenRes{data=...} using the list's own string form, and a null list prints as null.
 */
package com.pelletia.maochao.response;

import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.bean.QiNiuToken;

import java.util.List;

public class QiNiuTokenRes extends BaseResponse {
    private List<QiNiuToken> data;

    public QiNiuTokenRes(List<QiNiuToken> data) {
        this.data = data;
    }

    public List<QiNiuToken> getData() {
        return data;
    }

    public void setData(List<QiNiuToken> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QiNiuTokenRes{" +
                "data=" + data +
                '}';
    }
}
