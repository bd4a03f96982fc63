/*
 * Replacement for ActiveAndroid's Model, written from the app's models: a row of the table named
 * by the subclass's @Table, with its @Column fields.
 */
package com.activeandroid;

import org.jetbrains.annotations.Nullable;

/**
 * A model is new until its first save and loaded after it (or when it comes from a query).
 */
public abstract class Model {

    /**
     * Row id; null while the model is new.
     */
    Long id;

    @Nullable
    public Long getId() {
        return id;
    }

    /**
     * A new model is inserted; a unique column declared with REPLACE makes the insert replace a
     * row holding the same value. A loaded model updates its own row, which changes nothing when
     * that row is gone.
     */
    public void save() {
        String table = Tables.name(getClass());
        if (id == null) {
            // insertOrThrow throws on a constraint failure, where ActiveAndroid uses insert, which
            // yields -1; nor is any change notification sent.
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, Tables.values(this));
        } else {
            ActiveAndroid.getDatabase().update(table, Tables.values(this), Tables.ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Deletes this model's row; a new model deletes nothing.
     */
    public void delete() {
        ActiveAndroid.getDatabase().delete(Tables.name(getClass()), Tables.ID + " = ?",
                new String[]{String.valueOf(id)});
    }
}
