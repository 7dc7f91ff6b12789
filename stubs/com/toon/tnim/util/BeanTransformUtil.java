// Stand-in for the IM SDK's transform helper: content JSON back into the body of its content type.
package com.toon.tnim.util;

import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.NoticeBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;

public class BeanTransformUtil {

    private static final MessageBody[] BODIES = {new CommonBody.TextBody(), new CommonBody.VoiceBody(),
            new CommonBody.ImageBody(), new CommonBody.LocationBody(), new CommonBody.GifBody(),
            new CommonBody.VideoBody(), new CommonBody.FileBody(), new CommonBody.VideoTextBody(),
            new ToonBizBody.CardBody(), new ToonBizBody.IMNoticeBody(), new ToonBizBody.RedPacketBody(),
            new ToonBizBody.CollectBody(), new ToonBizBody.RecommendBody(), new NoticeBody()};

    public static Class<? extends MessageBody> bodyClass(int contentType) {
        for (MessageBody body : BODIES) {
            if (body.getContentType() == contentType) {
                return body.getClass();
            }
        }
        return null;
    }

    public static CTNMessage buildCTNMessage(CTNMessage message) {
        Class<? extends MessageBody> type = bodyClass(message.getContentType());
        if (type != null) {
            message.setMsgBody(MessageBody.parse(type, message.getContent(), message.getAddition()));
        }
        return message;
    }
}
