package com.syvero.bjt.biz.home.model;

import com.syvero.StandIns;
import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardInfoResponse;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListRequest;
import com.syvero.bjt.biz.home.bean.DisabledGetCardListResponse;
import com.syvero.toon.common.exception.RxError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DisabledCardModelTest {

    /**
     * This holder id number is the key the fixture's cards are stored under.
     */
    private static final String LI_NA = "110101199001010011";
    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/pwd_cards.json");

    @Test
    public void cardListHoldsTheHoldersCards() {
        DisabledGetCardListRequest request = new DisabledGetCardListRequest();
        request.setIdNumber(LI_NA);
        // single() expects exactly one emission: the whole list arrives as one value.
        List<DisabledGetCardListResponse> cards = new DisabledCardModel().getDisabledCardList(request).toBlocking().single();
        assertEquals(2, cards.size());
        assertEquals("CJRZ", cards.get(0).getEcardTypeCode());
        assertEquals("11010119900101001143", cards.get(0).getCardNo());
        assertEquals("残疾人免费乘车卡", cards.get(1).getCardName());
        assertEquals("李娜", cards.get(1).getName());
    }

    @Test
    public void cardInfoIsTheHoldersCardOfThatType() {
        DisabledGetCardInfoRequest request = new DisabledGetCardInfoRequest();
        request.setIdNumber(LI_NA);
        request.setEcardTypeCode("CJRCCK");
        // Filtering by both the id number and a type code leaves one card in the fixture.
        List<DisabledGetCardInfoResponse> info = new DisabledCardModel().getDisabledCardInfo(request).toBlocking().single();
        assertEquals(1, info.size());
        assertEquals("BJCC20200310007", info.get(0).getCardNo());
        assertEquals("听力残疾", info.get(0).getDisabilityType());
        assertEquals("三级", info.get(0).getDisabilityLevel());
        assertEquals("2030-02-28", info.get(0).getValidDate());
    }

    @Test
    public void aNonZeroMetaCodeEndsInRxError() {
        try {
            new DisabledCardModel().getDisabledCardList(new DisabledGetCardListRequest()).toBlocking().single();
            // Reaching this line means the call returned without an error, so the test fails.
            fail();
        } catch (RxError e) {
            // The RxError carries the meta code from the response as its error code and the meta
            // text as its message.
            assertEquals(1, e.getType());
            assertEquals(1001, e.getErrorCode());
            assertEquals("身份证号不能为空", e.getMessage());
        }
    }
}
