// Stand-in for LitePal 1.x internals (not a LitePal class): the SQLite storage behind the
// stand-in DataSupport. One database file (superapp.db) in the running application's context;
// one table per concrete model class, named by its simple class name, with an autoincrement
// "id" column plus one column per persisted field: non-static, non-transient fields of the class
// and its superclasses up to DataSupport, not @Column(ignore = true), of a simple type
// (primitives except char, their boxes, String, byte[], java.util.Date as epoch millis).
// A field named "id" is the primary key. Tables are created on first use and missing columns
// are added with ALTER TABLE. Values always go through ContentValues / selection arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String TAG = "LitePal";
    /**
     * In this stub the database file name is fixed, while LitePal 1.x takes the database name,
     * version and mapped classes from its litepal.xml configuration.
     */
    static final String DB_NAME = "superapp.db";

    /** How one model class maps to its table. */
    static final class Mapping {
        final String table;
        /** One field per column (the most derived one when names clash, case-insensitively). */
        final List<Field> columns = new ArrayList<>();
        /** Lower-case column name -> every field filled from that column when reading. */
        final Map<String, List<Field>> byName = new HashMap<>();
        /** Fields named "id" that receive the row id. */
        final List<Field> idFields = new ArrayList<>();

        Mapping(Class<?> type) {
            table = type.getSimpleName();
        }
    }

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> readyTables = new HashSet<>();
    private static final Map<Class<?>, Mapping> mappings = new HashMap<>();

    private Store() {
    }

    // ---------------------------------------------------------------- operations

    static boolean save(DataSupport obj) {
        Mapping m = mapping(obj.getClass());
        SQLiteDatabase db = open(m);
        if (obj.baseObjId > 0) {
            ContentValues cv = values(obj, m, false, false);
            String[] args = idArg(obj.baseObjId);
            int n = cv.size() == 0
                    ? (int) DatabaseUtils.queryNumEntries(db, q(m.table), "id = ?", args)
                    : db.update(q(m.table), cv, "id = ?", args);
            if (n > 0) {
                assignId(m, obj, obj.baseObjId);
                return true;
            }
            // the saved row no longer exists: store the object as a new row
        }
        long id = db.insert(q(m.table), "id", values(obj, m, false, true));
        if (id == -1) {
            return false;
        }
        obj.baseObjId = id;
        assignId(m, obj, id);
        return true;
    }

    static int updateNonDefaults(DataSupport obj, long id) {
        Mapping m = mapping(obj.getClass());
        SQLiteDatabase db = open(m);
        ContentValues cv = values(obj, m, true, false);
        return cv.size() == 0 ? 0 : db.update(q(m.table), cv, "id = ?", idArg(id));
    }

    static int updateNonDefaultsWhere(DataSupport obj, String[] conditions) {
        Mapping m = mapping(obj.getClass());
        ContentValues cv = values(obj, m, true, false);
        return cv.size() == 0 ? 0 : open(m).update(q(m.table), cv, whereOf(conditions), argsOf(conditions));
    }

    static int deleteSaved(DataSupport obj) {
        if (obj.baseObjId <= 0) {
            return 0;
        }
        int n = deleteById(obj.getClass(), obj.baseObjId);
        obj.baseObjId = 0;
        return n;
    }

    static boolean saveOrUpdate(DataSupport obj, String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return save(obj);
        }
        Mapping m = mapping(obj.getClass());
        SQLiteDatabase db = open(m);
        List<Long> ids = new ArrayList<>();
        Cursor c = db.query(q(m.table), new String[]{"id"}, whereOf(conditions), argsOf(conditions),
                null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        if (ids.isEmpty()) {
            return save(obj);
        }
        ContentValues cv = values(obj, m, false, false);
        for (long id : ids) {
            if (cv.size() > 0) {
                db.update(q(m.table), cv, "id = ?", idArg(id));
            }
            obj.baseObjId = id;
            assignId(m, obj, id);
        }
        return true;
    }

    static <T> List<T> find(Class<T> type, String[] conditions, String orderBy) {
        Mapping m = mapping(type);
        SQLiteDatabase db = open(m);
        List<T> out = new ArrayList<>();
        Cursor c = db.query(q(m.table), null, whereOf(conditions), argsOf(conditions),
                null, null, orderBy);
        try {
            String[] names = c.getColumnNames();
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (int i = 0; i < names.length; i++) {
                    String key = names[i].toLowerCase(Locale.ROOT);
                    if (key.equals("id")) {
                        long id = c.getLong(i);
                        if (obj instanceof DataSupport) {
                            ((DataSupport) obj).baseObjId = id;
                        }
                        assignId(m, obj, id);
                        continue;
                    }
                    List<Field> fields = m.byName.get(key);
                    if (fields == null || c.isNull(i)) {
                        continue; // unknown column, or NULL: keep the constructor's value
                    }
                    for (Field f : fields) {
                        f.set(obj, read(c, i, f.getType()));
                    }
                }
                out.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + type.getName() + " from its table", e);
        } finally {
            c.close();
        }
        return out;
    }

    static int deleteWhere(Class<?> type, String[] conditions) {
        Mapping m = mapping(type);
        return open(m).delete(q(m.table), whereOf(conditions), argsOf(conditions));
    }

    static int deleteById(Class<?> type, long id) {
        Mapping m = mapping(type);
        return open(m).delete(q(m.table), "id = ?", idArg(id));
    }

    static int updateValues(Class<?> type, ContentValues values, long id) {
        Mapping m = mapping(type);
        SQLiteDatabase db = open(m);
        if (values == null || values.size() == 0) {
            return 0;
        }
        return db.update(q(m.table), values, "id = ?", idArg(id));
    }

    static void saveAll(Collection<? extends DataSupport> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        for (DataSupport d : models) {
            if (d != null) {
                db = open(mapping(d.getClass()));
                break;
            }
        }
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (DataSupport d : models) {
                if (d != null && !save(d)) {
                    throw new RuntimeException("saveAll: cannot save " + d.getClass().getSimpleName());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- database and schema

    /** The running Application (a fresh one per Robolectric test), else LitePalApplication's. */
    private static Context context() {
        // This stub first asks ActivityThread for the running Application and falls back to
        // LitePalApplication's context only after that, whereas LitePal 1.x reads its context from
        // LitePalApplication.
        Context c = null;
        try {
            c = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError ignored) {
            // not available: fall back to the context kept by LitePalApplication
        }
        if (c == null) {
            c = LitePalApplication.getContext();
        }
        if (c == null) {
            throw new IllegalStateException("LitePal stand-in: no application context");
        }
        return c;
    }

    /** Opens the database (reopening it when the application changed) and prepares the table. */
    private static synchronized SQLiteDatabase open(Mapping m) {
        Context ctx = context();
        if (helper == null || helperContext != ctx) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (RuntimeException ignored) {
                    // old database already gone
                }
            }
            // The helper's version is always 1 and onUpgrade is empty, so in this stub a schema
            // change reaches an existing file only through the columns that createTable adds;
            // LitePal 1.x upgrades its tables when the version in litepal.xml is raised.
            helper = new SQLiteOpenHelper(ctx, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = ctx;
            readyTables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!readyTables.contains(m.table)) {
            createTable(db, m);
            readyTables.add(m.table);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Mapping m) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(m.table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : m.columns) {
            sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            Column col = f.getAnnotation(Column.class);
            if (col != null && !col.nullable()) {
                sql.append(" NOT NULL");
            }
            if (col != null && col.unique()) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + q(m.table) + ")", null);
        try {
            int nameIdx = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIdx).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (Field f : m.columns) {
            if (existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                continue;
            }
            db.execSQL("ALTER TABLE " + q(m.table) + " ADD COLUMN " + q(f.getName()) + " "
                    + sqlType(f.getType()));
            String def = defaultValue(f);
            if (def != null) { // existing rows get the declared default
                ContentValues cv = new ContentValues();
                cv.put(q(f.getName()), def);
                db.update(q(m.table), cv, null, null);
            }
        }
    }

    private static synchronized Mapping mapping(Class<?> type) {
        Mapping m = mappings.get(type);
        if (m != null) {
            return m;
        }
        m = new Mapping(type);
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> k = type; k != null && k != DataSupport.class && k != Object.class;
             k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                String key = f.getName().toLowerCase(Locale.ROOT);
                if (key.equals("id")) {
                    if (isIdType(f.getType())) {
                        f.setAccessible(true);
                        m.idFields.add(f);
                    }
                    continue;
                }
                Column col = f.getAnnotation(Column.class);
                if ((col != null && col.ignore()) || !isSimple(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                if (!columns.containsKey(key)) {
                    columns.put(key, f);
                }
                List<Field> same = m.byName.get(key);
                if (same == null) {
                    same = new ArrayList<>();
                    m.byName.put(key, same);
                }
                same.add(f);
            }
        }
        m.columns.addAll(columns.values());
        mappings.put(type, m);
        return m;
    }

    // ---------------------------------------------------------------- values

    /**
     * Column values of obj. skipDefaults: leave out fields holding Java defaults (0, false, null).
     * forInsert: a null field gets its @Column defaultValue (if any) or is left out.
     */
    private static ContentValues values(Object obj, Mapping m, boolean skipDefaults,
                                        boolean forInsert) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : m.columns) {
                Object v = f.get(obj);
                if (skipDefaults && isJavaDefault(f.getType(), v)) {
                    continue;
                }
                String key = q(f.getName());
                if (v == null) {
                    String def = forInsert ? defaultValue(f) : null;
                    if (def != null) {
                        cv.put(key, def);
                    } else if (!forInsert) {
                        cv.putNull(key);
                    }
                } else if (v instanceof Boolean) {
                    cv.put(key, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(key, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    cv.put(key, (byte[]) v);
                } else if (v instanceof Date) {
                    cv.put(key, ((Date) v).getTime());
                } else {
                    cv.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == byte[].class) return c.getBlob(i);
        if (t == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }

    private static void assignId(Mapping m, Object obj, long id) {
        try {
            for (Field f : m.idFields) {
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    f.set(obj, (int) id);
                } else if (t == short.class || t == Short.class) {
                    f.set(obj, (short) id);
                } else {
                    f.set(obj, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isJavaDefault(Class<?> t, Object v) {
        if (v == null) return true;
        if (!t.isPrimitive()) return false;
        if (v instanceof Boolean) return !(Boolean) v;
        return ((Number) v).doubleValue() == 0;
    }

    private static final Set<Class<?>> SIMPLE = new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            int.class, long.class, short.class, byte.class, boolean.class, float.class, double.class,
            Integer.class, Long.class, Short.class, Byte.class, Boolean.class, Float.class,
            Double.class, String.class, byte[].class, Date.class));

    private static boolean isSimple(Class<?> t) {
        return SIMPLE.contains(t);
    }

    private static boolean isIdType(Class<?> t) {
        return t == int.class || t == long.class || t == short.class
                || t == Integer.class || t == Long.class || t == Short.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER"; // integers, booleans (1/0), dates (epoch millis)
    }

    /** The field's non-empty @Column defaultValue, else null. */
    private static String defaultValue(Field f) {
        Column col = f.getAnnotation(Column.class);
        return col == null || col.defaultValue().isEmpty() ? null : col.defaultValue();
    }

    // ---------------------------------------------------------------- conditions

    private static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length <= 1
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }

    /** Quotes an identifier (table or column name; never a value). */
    private static String q(String name) {
        return '"' + name + '"';
    }
}
