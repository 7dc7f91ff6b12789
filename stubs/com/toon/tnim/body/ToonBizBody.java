// Stand-in for the IM SDK's business message bodies (card, notice, rich text, collection,
// recommendation), each with its content type.
package com.toon.tnim.body;

import com.toon.tnim.message.MessageBody;

public class ToonBizBody {

    public static class CardBody extends MessageBody {
        private String feedId;
        private String title;
        private String url;
        private String desc;

        public int getContentType() { return 4; }
        public void setFeedId(String feedId) { this.feedId = feedId; }
        public void setTitle(String title) { this.title = title; }
    }

    /** A notice shown in the chat, such as a refusal or a revoke. */
    public static class IMNoticeBody extends MessageBody {
        private String text;

        public int getContentType() { return 7; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
    }

    /** Rich text: a titled link with an icon and a colour. */
    public static class RedPacketBody extends MessageBody {
        private String title;
        private String subTitle;
        private String name;
        private String iconUrl;
        private String bgColor;
        private String url;

        public int getContentType() { return 8; }
        public void setTitle(String title) { this.title = title; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public void setName(String name) { this.name = name; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public void setBgColor(String bgColor) { this.bgColor = bgColor; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class CollectBody extends MessageBody {
        private String title;
        private String content;
        private String url;
        private String favId;

        public int getContentType() { return 9; }
        public void setTitle(String title) { this.title = title; }
        public void setContent(String content) { this.content = content; }
        public void setUrl(String url) { this.url = url; }
        public void setFavId(String favId) { this.favId = favId; }
    }

    public static class RecommendBody extends MessageBody {
        private String feedId;
        private String recId;
        private String type;
        private String nick;
        private String desc;
        private String url;

        public int getContentType() { return 21; }
        public void setFeedId(String feedId) { this.feedId = feedId; }
        public String getRecId() { return recId; }
        public String getType() { return type; }
        public void setNick(String nick) { this.nick = nick; }
        public void setDesc(String desc) { this.desc = desc; }
        public void setUrl(String url) { this.url = url; }
    }
}
