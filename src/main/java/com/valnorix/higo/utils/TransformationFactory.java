package com.valnorix.higo.utils;

import com.squareup.picasso.Transformation;

/**
 * The picture transformations of small icons (express companies): cut to a circle.
 */
public class TransformationFactory {

    /**
     * Each call asks ImageUtils for the round transformation. No cutting is done here.
     */
    public static Transformation create() {
        return ImageUtils.getRoundTransformation();
    }
}
