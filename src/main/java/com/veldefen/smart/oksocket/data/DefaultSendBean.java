package com.veldefen.smart.oksocket.data;

/**
 * Socket payload: subclasses fill content.
 */
public class DefaultSendBean {
    protected String content;
}
