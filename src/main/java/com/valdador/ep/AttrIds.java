package com.valdador.ep;

/**
 * The attribute arrays of res/values/attrs.xml under the names the views read them by.
 */
public final class AttrIds {
    public static final class Styleable {
        public static final int[] EditView = R.styleable.EditView;
        public static final int[] FButton = R.styleable.FButton;
    }
}
