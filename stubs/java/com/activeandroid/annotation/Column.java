/*
 * Replacement for ActiveAndroid's @Column, written from the app's models: marks a model field
 * stored as a table column.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A stored field. With unique set, the column gets a UNIQUE constraint whose conflict clause is
 * onUniqueConflict; with REPLACE, saving a row whose value already exists replaces the old row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name();

    boolean unique() default false;

    /**
     * ABORT here; ActiveAndroid defaults to FAIL and also has ROLLBACK and IGNORE.
     */
    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    /**
     * SQLite conflict clauses; ABORT is SQLite's own default.
     */
    enum ConflictAction {
        ABORT,
        REPLACE
    }
}
