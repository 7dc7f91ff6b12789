/*
 * Request for every disability card of one holder, keyed by the ID number alone.
 */
package com.syvero.bjt.biz.home.bean;

/**
 * 残疾人证列表请求：持证人身份证号
 */
public class DisabledGetCardListRequest {

    private String idNumber;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
