package com.syvero.contact.model;

import android.support.v4.util.Pair;

import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The back-end calls of the contacts: a friend's remark and VIP mark. A non-zero meta code ends in
 * RxError.
 */
public class ContactNetworkModel {

    private static final String CONTACT_DOMAIN = "https://contact.syvero.example";
    private static final String UPDATE_FRIEND_REMARK = "/user/updateFriendRemark";
    private static final String SET_VIP_CONTACT = "/user/setVipContact";

    public Observable<Object> updateFriendRemark(String feedId, String friendFeedId, String remark) {
        Map<String, Object> request = request(feedId, friendFeedId);
        request.put("remark", remark);
        return post(UPDATE_FRIEND_REMARK, request);
    }

    public Observable<Object> setVipContact(String feedId, String friendFeedId, boolean vip) {
        Map<String, Object> request = request(feedId, friendFeedId);
        request.put("vip", vip);
        return post(SET_VIP_CONTACT, request);
    }

    private Map<String, Object> request(String feedId, String friendFeedId) {
        Map<String, Object> request = new HashMap<>();
        request.put("feedId", feedId);
        request.put("friendFeedId", friendFeedId);
        return request;
    }

    private Observable<Object> post(String path, Map<String, Object> request) {
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(CONTACT_DOMAIN, path, request)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> pair) {
                        if (pair.first.getCode() != 0) {
                            return Observable.error(RxError.create(1, pair.first.getCode(), pair.first.getMessage()));
                        }
                        return Observable.just(pair.second);
                    }
                });
    }
}
