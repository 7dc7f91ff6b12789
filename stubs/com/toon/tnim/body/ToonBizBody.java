// Stand-in for the IM SDK's business message bodies, each with its content type.
package com.toon.tnim.body;

import com.toon.tnim.message.MessageBody;

public class ToonBizBody {

    public static class CardBody extends MessageBody {
        String feedId;
        String title;
        String url;
        String desc;

        public int getContentType() { return 4; }
        public void setFeedId(String feedId) { this.feedId = feedId; }
        public void setTitle(String title) { this.title = title; }
    }

    public static class IMNoticeBody extends MessageBody {
        String text;

        public int getContentType() { return 7; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
    }

    public static class RedPacketBody extends MessageBody {
        String title;
        String subTitle;
        String name;
        String iconUrl;
        String bgColor;
        String url;

        public int getContentType() { return 8; }
        public void setTitle(String title) { this.title = title; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public void setName(String name) { this.name = name; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public void setBgColor(String bgColor) { this.bgColor = bgColor; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class CollectBody extends MessageBody {
        String title;
        String content;
        String url;
        String favId;

        public int getContentType() { return 9; }
        public void setTitle(String title) { this.title = title; }
        public void setContent(String content) { this.content = content; }
        public void setUrl(String url) { this.url = url; }
        public void setFavId(String favId) { this.favId = favId; }
    }

    public static class RecommendBody extends MessageBody {
        String feedId;
        String recId;
        String type;
        String nick;
        String desc;
        String url;

        public int getContentType() { return 21; }
        public void setFeedId(String feedId) { this.feedId = feedId; }
        public String getRecId() { return recId; }
        public String getType() { return type; }
        public void setNick(String nick) { this.nick = nick; }
        public void setDesc(String desc) { this.desc = desc; }
        public void setUrl(String url) { this.url = url; }
    }
}
