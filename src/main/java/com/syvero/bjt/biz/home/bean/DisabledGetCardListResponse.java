/*
 * One read-only entry of a holder's disability-card list. Its ecardTypeCode goes back into
 * DisabledGetCardInfoRequest to fetch that card's details.
 */
package com.syvero.bjt.biz.home.bean;

/**
 * 残疾人证列表中的一张证
 */
public class DisabledGetCardListResponse {

    private String ecardTypeCode;//证件类型编码
    private String cardName;//证件名称
    private String cardNo;//证号
    private String name;//持证人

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
}
