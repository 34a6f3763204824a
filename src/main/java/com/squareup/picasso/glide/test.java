/*
 * Empty FragmentActivity subclass that declares no members of its own.
 */
package com.squareup.picasso.glide;

import android.support.v4.app.FragmentActivity;

public class test extends FragmentActivity {
}
