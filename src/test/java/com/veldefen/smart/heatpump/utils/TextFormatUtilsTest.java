package com.veldefen.smart.heatpump.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextFormatUtilsTest {

    @Test
    public void masksEmailAndPhone() {
        assertEquals("ab***@x.com", TextFormatUtils.maskEmail("abcdef@x.com"));
        assertEquals("a***@x.com", TextFormatUtils.maskEmail("a@x.com"));
        assertEquals("@x.com", TextFormatUtils.maskEmail("@x.com"));
        assertEquals("138****5678", TextFormatUtils.maskPhoneNumber("13812345678"));
        assertEquals("123*5678", TextFormatUtils.maskPhoneNumber("12345678"));
        assertEquals("1234567", TextFormatUtils.maskPhoneNumber("1234567"));
    }
}
