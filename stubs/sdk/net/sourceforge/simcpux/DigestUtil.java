// Stand-in for the WeChat Pay demo's DigestUtil (net.sourceforge.simcpux): the MD5 digest of the
// bytes as lowercase hex, the same function as MD5.getMessageDigest.
package net.sourceforge.simcpux;

public final class DigestUtil {

    private DigestUtil() {
    }

    public static String digest(byte[] buffer) {
        return MD5.getMessageDigest(buffer);
    }
}
