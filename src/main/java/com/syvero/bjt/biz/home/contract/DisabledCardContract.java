/*
 * Declares the data calls of the disability-card feature as RxJava 1 Observables. The first emits
 * the holder's cards. The second takes the same ID number plus a type code from one of those
 * entries, and also emits a list.
 */
package com.syvero.bjt.biz.home.contract;

import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoResponse;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListResponse;

import java.util.List;

import rx.Observable;

/**
 * 残疾人证
 */
public interface DisabledCardContract {

    interface Model {
        /** 持证人的残疾人证列表 */
        Observable<List<DisabledGetCardListResponse>> getDisabledCardList(DisabledGetCardListRequest request);

        /** 持证人某一类证件的信息 */
        Observable<List<DisabledGetCardInfoResponse>> getDisabledCardInfo(DisabledGetCardInfoRequest request);
    }
}
