package com.syvero;

import com.syvero.bjt.biz.home.bean.DisabledGetCardListRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListResponse;
import com.syvero.bjt.biz.home.model.DisabledCardModel;
import com.syvero.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's example of DisabledCardModel (a call with no screen): mvn -q test -Dtest=CardsExample.
 * Starts the back-end stand-in on stubs/data.json and prints the cards that match the request.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsExample {

    @Test
    public void run() throws Exception {
        BackendServer.start(new File("stubs/data.json"));
        DisabledGetCardListRequest request = new DisabledGetCardListRequest();
        request.setIdNumber("110105198203154417");
        for (DisabledGetCardListResponse card : new DisabledCardModel().getDisabledCardList(request).toBlocking().single()) {
            System.out.println(card.getCardName() + " " + card.getCardNo() + " " + card.getName());
        }
    }
}
