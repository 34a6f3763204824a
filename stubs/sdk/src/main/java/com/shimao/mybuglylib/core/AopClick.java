// Stand-in for the crash reporter's click marker annotation: marks a handler, does nothing itself.
package com.shimao.mybuglylib.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a click handler that the crash reporter's aspect records. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AopClick {
}
