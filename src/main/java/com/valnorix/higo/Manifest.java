/*
 * Holds one string constant naming a custom permission, nested in a permission class.
 */
package com.valnorix.higo;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.valnorix.higo.permission.MIPUSH_RECEIVE";
	}
}
