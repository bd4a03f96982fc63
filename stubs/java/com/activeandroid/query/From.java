/*
 * Replacement for ActiveAndroid's From, written from the app's calls: the table part and
 * conditions of a Select or Delete, and running it.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.Tables;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Conditions from where and and are joined with AND. Their arguments are bound as parameters:
 * Boolean as "1" / "0" (booleans are stored as 0/1), anything else as its text, which SQLite
 * compares as a number against numeric columns.
 */
public final class From<T extends Model> {

    private final Class<T> type;
    private final String statement;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(@NotNull Class<T> type, @NotNull String statement) {
        this.type = type;
        this.statement = statement;
    }

    @NotNull
    public From<T> where(@NotNull String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    @NotNull
    public From<T> and(@NotNull String clause, Object... args) {
        return where(clause, args);
    }

    @NotNull
    public From<T> orderBy(@NotNull String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @NotNull
    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * For a Select, the matching rows as a new mutable list; for a Delete, deletes the matching
     * rows and gives an empty list.
     */
    @NotNull
    public List<T> execute() {
        List<T> result = new ArrayList<>();
        String sql = sql(statement);
        if (statement.equals("DELETE")) {
            ActiveAndroid.getDatabase().execSQL(sql, arguments.toArray());
            // ActiveAndroid's execute returns null for a Delete and notifies content observers;
            // this stub returns an empty list and notifies nobody.
            return result;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, arguments.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                result.add(Tables.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first matching row, or null when none matches.
     */
    @Nullable
    public T executeSingle() {
        limit = 1;
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The number of matching rows, whatever columns the Select names.
     */
    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql("SELECT COUNT(*)"),
                arguments.toArray(new String[0]));
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @NotNull
    private String sql(@NotNull String start) {
        StringBuilder sql = new StringBuilder(start).append(" FROM ").append(Tables.name(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
