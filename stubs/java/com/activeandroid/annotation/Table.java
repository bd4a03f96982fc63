/*
 * Replacement for ActiveAndroid's @Table, written from the app's models: names the SQLite table
 * that holds a Model subclass.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table name of a model class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * Lacks ActiveAndroid's id element; the id column is always Id.
     */
    String name();
}
