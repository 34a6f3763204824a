package com.valnorix.higo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The older name of the default picture options (see ImageOptions).
 */
public class ImageHelper {

    /**
     * The same object as ImageOptions.defaultOptions, so changes there apply here.
     */
    public static final DisplayImageOptions defaultOptions = ImageOptions.defaultOptions;
}
