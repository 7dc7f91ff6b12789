/*
 * Request for the details of one disability card. idNumber names the holder, and ecardTypeCode,
 * the code each DisabledGetCardListResponse carries, names which of the holder's cards.
 */
package com.syvero.bjt.biz.home.bean;

/**
 * 残疾人证信息请求：持证人身份证号与证件类型编码
 */
public class DisabledGetCardInfoRequest {

    private String idNumber;
    private String ecardTypeCode;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEcardTypeCode() {
        return ecardTypeCode;
    }

    public void setEcardTypeCode(String ecardTypeCode) {
        this.ecardTypeCode = ecardTypeCode;
    }
}
