/*
 * Stand-in for afinal's @ViewInject annotation (the library can't be had here). Nothing reads it:
 * afinal's FinalActivity would have bound the view and its click handler.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    String click() default "";
}
