/*
 * A stand-in for afinal's FinalDb (net.tsz.afinal), which is not served by any registry.
 * A small ORM over android.database.sqlite with only the members this app calls: one table per
 * bean class (table name = class simple name), the bean's simple fields (String, int, long,
 * boolean, float, double and their boxes; not static, not transient, superclasses included) as
 * columns. Tables are created on first use and gain columns when the class gains fields.
 * The entity's `id` field is an ordinary column; as in afinal, an int/long id is given by the
 * database on save (next free number, written back to the bean), a String id is kept as set.
 * Where strings are SQL fragments given by the callers (null = all rows).
 */
package net.tsz.afinal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike afinal, this class reads no annotations, so afinal's Id, Table, Property and Transient
 * annotations have no effect here. The key is only a field named id. Afinal, when no Id annotation
 * is present, also accepts a field named _id as the key.
 */
public class FinalDb {
    private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

    private final Context context;
    private final SQLiteDatabase db;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private FinalDb(Context app, String dbName) {
        context = app;
        db = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** One FinalDb per database name and application context. */
    public static synchronized FinalDb create(Context ctx, String dbName) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        FinalDb fdb = instances.get(dbName);
        if (fdb == null || fdb.context != app || !fdb.db.isOpen()) {
            fdb = new FinalDb(app, dbName);
            instances.put(dbName, fdb);
        }
        return fdb;
    }

    public synchronized void save(Object entity) {
        Class<?> cls = entity.getClass();
        checkTable(cls);
        Field idField = findField(cls, "id");
        if (idField != null && isNumber(idField.getType())) {
            Cursor c = db.rawQuery("SELECT IFNULL(MAX(\"id\"), 0) + 1 FROM " + q(table(cls)), null);
            try {
                c.moveToFirst();
                long next = c.getLong(0);
                Class<?> t = idField.getType();
                set(idField, entity, t == int.class || t == Integer.class ? (Object) (int) next : (Object) next);
            } finally {
                c.close();
            }
        }
        List<Field> fields = fields(cls);
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            cols.append(i == 0 ? "" : ",").append(q(fields.get(i).getName()));
            marks.append(i == 0 ? "?" : ",?");
            args[i] = value(fields.get(i), entity);
        }
        db.execSQL("INSERT INTO " + q(table(cls)) + " (" + cols + ") VALUES (" + marks + ")", args);
    }

    public synchronized void update(Object entity) {
        Class<?> cls = entity.getClass();
        checkTable(cls);
        Field idField = idField(cls);
        List<Field> fields = fields(cls);
        StringBuilder sets = new StringBuilder();
        Object[] args = new Object[fields.size() + 1];
        for (int i = 0; i < fields.size(); i++) {
            sets.append(i == 0 ? "" : ",").append(q(fields.get(i).getName())).append("=?");
            args[i] = value(fields.get(i), entity);
        }
        args[fields.size()] = value(idField, entity);
        db.execSQL("UPDATE " + q(table(cls)) + " SET " + sets + " WHERE \"id\" IS ?", args);
    }

    public synchronized void delete(Object entity) {
        Class<?> cls = entity.getClass();
        checkTable(cls);
        db.execSQL("DELETE FROM " + q(table(cls)) + " WHERE \"id\" IS ?",
                new Object[]{value(idField(cls), entity)});
    }

    public synchronized void deleteByWhere(Class<?> cls, String where) {
        checkTable(cls);
        db.execSQL("DELETE FROM " + q(table(cls)) + where(where));
    }

    public <T> List<T> findAll(Class<T> cls) {
        return findAllByWhere(cls, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where) {
        checkTable(cls);
        List<T> list = new ArrayList<T>();
        List<Field> fields = fields(cls);
        Cursor c = db.rawQuery("SELECT * FROM " + q(table(cls)) + where(where) + " ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                T bean = newInstance(cls);
                for (Field f : fields) {
                    int index = c.getColumnIndex(f.getName());
                    if (index >= 0 && !c.isNull(index)) {
                        set(f, bean, read(c, index, f.getType()));
                    }
                }
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Afinal only creates a table that does not exist yet and leaves an existing table as it is.
     * This version also adds, by ALTER TABLE, a column for each simple field that the table lacks.
     */
    private void checkTable(Class<?> cls) {
        if (checkedTables.contains(cls)) {
            return;
        }
        List<Field> fields = fields(cls);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(table(cls)) + " (");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(q(fields.get(i).getName())).append(' ').append(sqlType(fields.get(i).getType()));
        }
        db.execSQL(sql.append(")").toString());
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + q(table(cls)) + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex).toLowerCase());
            }
        } finally {
            c.close();
        }
        for (Field f : fields) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + q(table(cls)) + " ADD COLUMN " + q(f.getName()) + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(cls);
    }

    /**
     * Only the simple class name is used, so bean classes in different packages that share a
     * simple name also share one table. Afinal, for a class without a Table annotation, names the
     * table after the full class name with its dots replaced by underscores.
     */
    private static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String where(String where) {
        return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || !names.add(f.getName().toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static Field idField(Class<?> cls) {
        Field f = findField(cls, "id");
        if (f == null) {
            throw new IllegalArgumentException(cls.getName() + " has no id field");
        }
        return f;
    }

    private static boolean isNumber(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (isNumber(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The field's value as a bind argument: String, Long, Double or null. */
    private static Object value(Field f, Object bean) {
        Object v;
        try {
            v = f.get(bean);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        return v;
    }

    private static Object read(Cursor c, int index, Class<?> t) {
        if (t == String.class) {
            return c.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(index);
        }
        return c.getDouble(index);
    }

    private static void set(Field f, Object bean, Object v) {
        try {
            f.set(bean, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
    }
}
