package com.valnorix.higo.utils.photo;

/**
 * The capture screen as the identity card pages open it (crop size and watermark in the intent);
 * it takes, crops and marks the photo as ActivityCapture does.
 */
public class NewActivityCapture extends ActivityCapture {
}
