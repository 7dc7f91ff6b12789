/*
 * Holds one card's full details. By extending the list entry, it carries the type code, card name,
 * card number and holder name, plus the holder's ID number and disability data, all read-only
 * through getters.
 */
package com.syvero.bjt.biz.home.bean;

/**
 * 残疾人证信息：列表中的一张证，加上持证人和残疾情况
 */
public class DisabledGetCardInfoResponse extends DisabledGetCardListResponse {

    private String idNumber;//身份证号
    private String disabilityType;//残疾类别
    private String disabilityLevel;//残疾等级
    private String issueDate;//发证日期
    private String validDate;//有效期至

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
