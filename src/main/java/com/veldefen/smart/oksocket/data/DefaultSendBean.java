package com.veldefen.smart.oksocket.data;

import java.nio.charset.StandardCharsets;

/**
 * Socket payload: subclasses fill content, parse() gives its bytes.
 */
public class DefaultSendBean {
    protected String content;

    public byte[] parse() {
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }
}
