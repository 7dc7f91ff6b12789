/*
 * Fetches card lists and card details from a card service and turns each reply into an RxJava
 * Observable of typed lists. The host depends on ToonMetaData.TOON_DOMAIN: an empty value picks
 * the first host, "t200" the second and any other value the third. Both public methods post the
 * request as JSON, log the raw payload, parse its string form with Gson, and pass the metadata and
 * list to toObservable. That helper maps the MetaBean status to either the emitted list or an
 * RxError, so subscribers see server failures through onError.
 */
package com.syvero.bjt.biz.home.model;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoResponse;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListResponse;
import com.syvero.bjt.biz.home.contract.DisabledCardContract;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.citycore.util.DLog;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;
import com.syvero.toon.common.utils.ToonMetaData;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DisabledCardModel implements DisabledCardContract.Model {

    private static final String GET_CARD_INFO = "/api/toon/getCardInfoByEcardTypeCode";
    private static final String GET_CARD_LIST = "/api/toon/getCardList";
    /**
     * 北京市残疾人证信息Domain
     */
    private static final String BEIJING_DISABLED_CARD_DOMAIN = ToonMetaData.TOON_DOMAIN.equals("") ?
            "https://cards.citylink.example" : ToonMetaData.TOON_DOMAIN.equals("t200") ? "https://t200cards.staging.example" : "https://t100cards.staging.example";

    @Override
    public Observable<List<DisabledGetCardListResponse>> getDisabledCardList(DisabledGetCardListRequest request) {
        // The request object is posted as a JSON body to the card-list path, and the reply arrives
        // as metadata paired with an untyped payload.
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(BEIJING_DISABLED_CARD_DOMAIN + GET_CARD_LIST, "",
                request).map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, List<DisabledGetCardListResponse>>>() {
            @Override
            public Pair<MetaBean, List<DisabledGetCardListResponse>> call(Pair<MetaBean, Object> pair) {
                DLog.e("getDisabledCardList", pair.second.toString());
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DisabledGetCardListResponse objects and not plain maps.
                Type type = new TypeToken<List<DisabledGetCardListResponse>>() {
                }.getType();
                List<DisabledGetCardListResponse> data = new Gson().fromJson(pair.second.toString(), type);
                return new Pair<>(pair.first, data);
            }
        }).flatMap(new Func1<Pair<MetaBean, List<DisabledGetCardListResponse>>, Observable<List<DisabledGetCardListResponse>>>() {
            @Override
            public Observable<List<DisabledGetCardListResponse>> call(Pair<MetaBean, List<DisabledGetCardListResponse>> metabeanPair) {
                // flatMap is used here, not map, so a failure status becomes an error emission
                // rather than a value.
                return toObservable(metabeanPair);
            }
        });
    }

    @Override
    public Observable<List<DisabledGetCardInfoResponse>> getDisabledCardInfo(DisabledGetCardInfoRequest request) {
        // Same pipeline as getDisabledCardList, differing only in the path and the element type.
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(BEIJING_DISABLED_CARD_DOMAIN + GET_CARD_INFO, "",
                request).map(new Func1<Pair<MetaBean, Object>, Pair<MetaBean, List<DisabledGetCardInfoResponse>>>() {
            @Override
            public Pair<MetaBean, List<DisabledGetCardInfoResponse>> call(Pair<MetaBean, Object> pair) {
                DLog.e("getDisabledCardInfo", pair.second.toString());
                Type type = new TypeToken<List<DisabledGetCardInfoResponse>>() {
                }.getType();
                List<DisabledGetCardInfoResponse> data = new Gson().fromJson(pair.second.toString(), type);
                return new Pair<>(pair.first, data);
            }
        }).flatMap(new Func1<Pair<MetaBean, List<DisabledGetCardInfoResponse>>, Observable<List<DisabledGetCardInfoResponse>>>() {
            @Override
            public Observable<List<DisabledGetCardInfoResponse>> call(Pair<MetaBean, List<DisabledGetCardInfoResponse>> pair) {
                return toObservable(pair);
            }
        });
    }

    private <T> Observable<T> toObservable(Pair<MetaBean, T> pair) {
        // Missing metadata is reported as RxError.create(-1, -1), with no message.
        if (pair.first == null) {
            return Observable.error(RxError.create(-1, -1));
        } else if (pair.first.getCode() == 0) {
            // Code 0 means success: the parsed list is emitted as the single value.
            return Observable.just(pair.second);
        } else {
            // Any other code, for example 3 with message m, errors with RxError.create(1, 3, m),
            // which carries the server's code and message.
            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
        }
    }
}
