/*
 * Builds the request maps for the two friend calls and posts them to the contact domain through
 * ToonServiceRxWrapper.postForData. The result is exposed as Observable<Object>. Each map carries
 * feedId and friendFeedId, plus either remark or vip.
 */
package com.syvero.contact.model;

import com.syvero.network.common.ToonServiceRxWrapper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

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

    /**
     * Shared base of both requests, holding the card's feed id and the friend's feed id. Each
     * public method adds its one field to the returned map.
     */
    private Map<String, Object> request(String feedId, String friendFeedId) {
        Map<String, Object> request = new HashMap<>();
        request.put("feedId", feedId);
        request.put("friendFeedId", friendFeedId);
        return request;
    }

    /**
     * The emitted data is only cast to Object, so callers get no typed value from either call.
     */
    private Observable<Object> post(String path, Map<String, Object> request) {
        return ToonServiceRxWrapper.getInstance().postForData(CONTACT_DOMAIN, path, request).cast(Object.class);
    }
}
