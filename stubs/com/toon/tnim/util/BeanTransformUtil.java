// Stand-in for the IM SDK's transform helper: a message's content JSON back into the body of its
// content type.
package com.toon.tnim.util;

import com.toon.tnim.body.CommonBody;
import com.toon.tnim.body.NoticeBody;
import com.toon.tnim.body.ToonBizBody;
import com.toon.tnim.message.CTNMessage;
import com.toon.tnim.message.MessageBody;

public class BeanTransformUtil {

    private static final Class<?>[] BODIES = {CommonBody.TextBody.class, CommonBody.VoiceBody.class,
            CommonBody.ImageBody.class, CommonBody.LocationBody.class, CommonBody.GifBody.class,
            CommonBody.VideoBody.class, CommonBody.FileBody.class, CommonBody.VideoTextBody.class,
            ToonBizBody.CardBody.class, ToonBizBody.IMNoticeBody.class, ToonBizBody.RedPacketBody.class,
            ToonBizBody.CollectBody.class, ToonBizBody.RecommendBody.class, NoticeBody.class};

    /** The body class of a content type, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static Class<? extends MessageBody> bodyClass(int contentType) {
        for (Class<?> type : BODIES) {
            try {
                if (((MessageBody) type.newInstance()).getContentType() == contentType) {
                    return (Class<? extends MessageBody>) type;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** Sets the message's body from its content type, content and addition. */
    public static CTNMessage buildCTNMessage(CTNMessage message) {
        Class<? extends MessageBody> type = bodyClass(message.getContentType());
        if (type != null) {
            message.setMsgBody(MessageBody.parse(type, message.getContent(), message.getAddition()));
        }
        return message;
    }
}
