// Stand-in for the IM SDK's notice body: a notification (such as a relation request) with its
// title and text.
package com.toon.tnim.body;

import com.toon.tnim.message.MessageBody;

public class NoticeBody extends MessageBody {
    private String title;
    private String content;

    public int getContentType() { return 16; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
