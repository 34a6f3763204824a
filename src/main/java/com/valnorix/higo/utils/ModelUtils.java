/*
 * Declares an empty public class with no fields or methods.
 */
package com.valnorix.higo.utils;

public class ModelUtils {
}
