/*
 * Contract for views that recolor themselves from a scroll fraction, plus color-matrix offset
 * indices.
 */
package com.valnorix.higo.ui;

public interface Gradient {

    /**
     * 常量颜色矩阵顺序
     */
    int RED_INDEX = 4;
    /**
     * Each index is a row's translation slot in Android's row-major 4x5 ColorMatrix array.
     */
    int GREEN_INDEX = 9;
    int BLUE_INDEX = 14;
    int ALPHA_INDEX = 19;

    void apply(float scrollPercentage);

}
