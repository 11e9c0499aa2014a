package com.valdador.ep;

/**
 * The attribute arrays of res/values/attrs.xml under the names the views read them by.
 */
public final class Styleables {
    public static final class StyleableAttrs {
        public static final int[] DetailItem = R.styleable.DetailItem;
        public static final int[] InvoiceEditView = R.styleable.InvoiceEditView;
    }
}
