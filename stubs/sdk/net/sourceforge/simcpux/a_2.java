// Stand-in for an obfuscated copy of the WeChat Pay demo's MD5 helper (net.sourceforge.simcpux):
// a(byte[]) = MD5.getMessageDigest, the MD5 digest of the bytes as lowercase hex.
package net.sourceforge.simcpux;

public final class a_2 {

    private a_2() {
    }

    public static String a(byte[] buffer) {
        return MD5.getMessageDigest(buffer);
    }
}
