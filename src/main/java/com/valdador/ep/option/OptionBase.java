/*
 * Abstract base that holds an integer code and a label in public, mutable fields.
 */
package com.valdador.ep.option;

/**
 * 带编码和名称的选项抽象类
 */

public abstract class OptionBase {
    public int code;
    public String label;

    public OptionBase(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
