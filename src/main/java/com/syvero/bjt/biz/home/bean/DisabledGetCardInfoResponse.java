package com.syvero.bjt.biz.home.bean;

/**
 * 残疾人证信息
 */
public class DisabledGetCardInfoResponse {

    private String ecardTypeCode;//证件类型编码
    private String cardName;//证件名称
    private String cardNo;//证号
    private String name;//持证人
    private String idNumber;//身份证号
    private String disabilityType;//残疾类别
    private String disabilityLevel;//残疾等级
    private String issueDate;//发证日期
    private String validDate;//有效期至

    public String getEcardTypeCode() {
        return ecardTypeCode;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getDisabilityType() {
        return disabilityType;
    }

    public String getDisabilityLevel() {
        return disabilityLevel;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getValidDate() {
        return validDate;
    }
}
