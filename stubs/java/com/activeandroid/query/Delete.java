/*
 * Replacement for ActiveAndroid's Delete, written from the app's calls: starts a DELETE over a
 * model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import org.jetbrains.annotations.NotNull;

public final class Delete {

    @NotNull
    public <T extends Model> From<T> from(@NotNull Class<T> type) {
        return new From<>(type, "DELETE");
    }
}
