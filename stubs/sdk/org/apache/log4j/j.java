// Stand-in for an obfuscated reference to a log4j 1.2 Level: a = the root level the app sets
// (which level it was cannot be recovered; DEBUG is chosen).
package org.apache.log4j;

public final class j {

    public static final Level a = Level.DEBUG;

    private j() {
    }
}
