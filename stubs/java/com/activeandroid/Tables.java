/*
 * Part of the ActiveAndroid replacement (not an ActiveAndroid class): maps model classes to their
 * tables from @Table and @Column, and loads rows into models.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Each table has the row id column "Id" and one column per @Column field of the model class and
 * its superclasses below Model: int, long and boolean (0/1) as INTEGER, double as REAL, String as
 * TEXT. A table is created (if it does not exist yet) the first time its class is used after
 * ActiveAndroid.initialize.
 */
public final class Tables {

    public static final String ID = "Id";

    /**
     * Column fields of the classes whose table exists in the current database.
     */
    private static final Map<Class<?>, List<Field>> created = new ConcurrentHashMap<>();

    private Tables() {
    }

    static void reset() {
        created.clear();
    }

    /**
     * The table name of the class, creating the table first if needed. No lock is held while the
     * table is created, so two threads may both run the CREATE TABLE IF NOT EXISTS.
     */
    @NotNull
    public static String name(@NotNull Class<? extends Model> type) {
        columns(type);
        return type.getAnnotation(Table.class).name();
    }

    @NotNull
    private static List<Field> columns(@NotNull Class<? extends Model> type) {
        List<Field> fields = created.get(type);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(type.getAnnotation(Table.class).name())
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY");
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
            }
        }
        sql.append(')');
        // Each table is made when its class is first used; ActiveAndroid instead creates every
        // model's table when the database itself is created.
        ActiveAndroid.getDatabase().execSQL(sql.toString());
        created.put(type, fields);
        return fields;
    }

    @NotNull
    private static String sqlType(@NotNull Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // ActiveAndroid also stores boxed numbers, byte[], enums, Model references and serialized
        // types such as Date; this stub throws for all of them.
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    /**
     * The column values of the model, for an insert or update.
     */
    @NotNull
    static ContentValues values(@NotNull Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Class<?> type = field.getType();
                if (type == int.class) {
                    values.put(name, field.getInt(model));
                } else if (type == long.class) {
                    values.put(name, field.getLong(model));
                } else if (type == boolean.class) {
                    values.put(name, field.getBoolean(model) ? 1 : 0);
                } else if (type == double.class) {
                    values.put(name, field.getDouble(model));
                } else {
                    values.put(name, (String) field.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * A new model (no-arg constructor) filled from the cursor's current row. Fields whose column
     * is not in the cursor keep their initial values.
     */
    @NotNull
    public static <T extends Model> T load(@NotNull Class<T> type, @NotNull Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Always a new object: ActiveAndroid first looks the row id up in its entity cache and
            // reuses the model it already holds.
            T model = constructor.newInstance();
            int index = cursor.getColumnIndex(ID);
            if (index != -1) {
                model.id = cursor.getLong(index);
            }
            for (Field field : columns(type)) {
                index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index == -1) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (fieldType == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (fieldType == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
