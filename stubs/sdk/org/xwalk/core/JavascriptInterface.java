/*
 * Stand-in for the Crosswalk web view SDK (org.xwalk.core, not served by any registry): the
 * annotation that marks the methods a page may call on an object given to
 * XWalkView.addJavascriptInterface. Kept at run time, on methods only.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
