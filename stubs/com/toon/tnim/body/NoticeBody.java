// Stand-in for the IM SDK's notice body (such as a relation request).
package com.toon.tnim.body;

import com.toon.tnim.message.MessageBody;

public class NoticeBody extends MessageBody {

    public int getContentType() { return 16; }
}
