// Stand-in for the WeChat Pay demo's MD5 helper (net.sourceforge.simcpux): the MD5 digest of the
// bytes as lowercase hex.
package net.sourceforge.simcpux;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    public static String getMessageDigest(byte[] buffer) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(buffer);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            hex[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
            hex[2 * i + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(hex);
    }
}
