/*
 * Digests the password's UTF-8 bytes and turns each of the digest bytes into two hex digits.
 */
package com.valdador.ep.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：登录、注册、重置密码时发送的是密码的MD5值(32位小写十六进制)
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff; %02x
                // pads to exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this path is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
