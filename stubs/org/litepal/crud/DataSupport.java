/*
 * Stand-in for LitePal 1.x (not served by any registry): a model class extends DataSupport and
 * is stored in a table named after the class, one column for each of its own fields (strings
 * as TEXT, whole numbers and booleans as INTEGER, decimals as REAL) plus an "id" key. Conditions
 * are a where clause with "?" marks followed by their values, which go to SQLite as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    /** The row id, 0 until the object is saved. */
    long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = table(modelClass);
        return db.delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Every element is inserted as a new row, even one already saved, and not inside one
     * transaction; LitePal's saveAll updates objects that are already saved and runs the batch in
     * a transaction.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) {
            ((DataSupport) model).insert();
        }
    }

    /** Updates the rows that match the conditions, or inserts this object when none does. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions.length == 0) {
            if (baseObjId > 0) {
                return table(getClass()).update(tableName(getClass()), values(this), "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            return insert();
        }
        List<? extends DataSupport> matches = query(getClass(), conditions);
        if (matches.isEmpty()) {
            return insert();
        }
        // One statement updates every matching row, and this object takes the id of the first
        // match; LitePal instead saves over each match by its own id.
        table(getClass()).update(tableName(getClass()), values(this), whereClause(conditions), whereArgs(conditions));
        baseObjId = matches.get(0).baseObjId;
        return true;
    }

    /** Deletes this object's row; an unsaved object deletes nothing. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int count = table(getClass()).delete(tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    private boolean insert() {
        baseObjId = table(getClass()).insert(tableName(getClass()), null, values(this));
        return baseObjId > 0;
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(tableName(modelClass), null, whereClause(conditions), whereArgs(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields(modelClass)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(column));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(column));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(column));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getInt(column) != 0);
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(column));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(column));
                    }
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
        return rows;
    }

    private static ContentValues values(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        values.put(field.getName(), ((Number) value).doubleValue());
                    } else {
                        values.put(field.getName(), ((Number) value).longValue());
                    }
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The model's own stored fields: not static, not transient, of a type a column can hold. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != DataSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return type == char.class ? null : "INTEGER";
        }
        return null;
    }

    private static String tableName(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName().toLowerCase() + "\"";
    }

    /** The database, with the model's table made if it is not there yet. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        // An existing table is never altered, so a field added to a model after its table was made
        // has no column and writing it fails, unlike LitePal, which adds columns on a version
        // change.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
