/*
 * Replacement for ActiveAndroid's Select, written from the app's calls: starts a SELECT over a
 * model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import org.jetbrains.annotations.NotNull;

/**
 * Without columns every column is read.
 */
public final class Select {

    private final String columns;

    public Select() {
        columns = "*";
    }

    public Select(String... columns) {
        this.columns = String.join(", ", columns);
    }

    @NotNull
    public <T extends Model> From<T> from(@NotNull Class<T> type) {
        return new From<>(type, "SELECT " + columns);
    }
}
