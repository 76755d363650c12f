// Stand-in for Realm's io.realm.Realm (the real one needs its native library and build plugin).
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Keeps every object in memory as live instances and writes all rows, with their class names and
 * the schema version, to one properties file in the app's files folder at each commit. As in Realm,
 * each getDefaultInstance is one reference that close gives back, and a cancelled transaction
 * puts back the rows and values that its beginTransaction found.
 */
public class Realm {
    static final List<RealmObject> rows = new ArrayList<>();
    private static final Realm instance = new Realm();
    private static File file;
    private static long fileVersion;
    private static RealmConfiguration defaultConfiguration;
    private static int references;
    /** Each row that beginTransaction found, in order, with its field values then; null outside. */
    private static Map<RealmObject, Object[]> before;

    /**
     * Drops what was in memory and reads the rows back from the file; -1 means no file yet.
     */
    public static void init(Context context) {
        rows.clear();
        before = null;
        file = new File(context.getFilesDir(), "default.realm");
        fileVersion = -1;
        if (file.exists()) {
            unchecked(() -> {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    p.load(in);
                }
                fileVersion = Long.parseLong(p.getProperty("version"));
                for (int i = 0; i < Integer.parseInt(p.getProperty("rows")); i++) {
                    RealmObject row = newObject(Class.forName(p.getProperty(i + ".class")));
                    for (Field f : fields(row.getClass())) {
                        String value = p.getProperty(i + "." + f.getName());
                        if (value != null) {
                            f.set(row, parse(f.getType(), value));
                        }
                    }
                    rows.add(row);
                }
                return null;
            });
        }
    }

    /**
     * Runs the configured migration when the file holds an older schema version.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (fileVersion >= 0 && fileVersion < configuration.schemaVersion) {
            configuration.migration.migrate(new DynamicRealm(), fileVersion, configuration.schemaVersion);
        }
        fileVersion = configuration.schemaVersion;
        defaultConfiguration = configuration;
        save();
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * The references that getDefaultInstance gave and close has not given back yet.
     */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return references;
    }

    public static Realm getDefaultInstance() {
        references++;
        return instance;
    }

    public void close() {
        if (references > 0) {
            references--;
        }
    }

    public boolean isInTransaction() {
        return before != null;
    }

    public void beginTransaction() {
        before = new LinkedHashMap<>();
        for (RealmObject row : rows) {
            before.put(row, unchecked(() -> {
                List<Field> fields = fields(row.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = fields.get(i).get(row);
                }
                return values;
            }));
        }
    }

    public void commitTransaction() {
        before = null;
        save();
    }

    /**
     * Undoes every create, change and delete since beginTransaction.
     */
    public void cancelTransaction() {
        if (before == null) {
            throw new IllegalStateException("Not in a transaction.");
        }
        rows.clear();
        rows.addAll(before.keySet());
        before.forEach((row, values) -> unchecked(() -> {
            List<Field> fields = fields(row.getClass());
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(row, values[i]);
            }
            return null;
        }));
        before = null;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newObject(clazz);
        rows.add(object);
        return object;
    }

    private static void save() {
        unchecked(() -> {
            Properties p = new Properties();
            p.setProperty("version", "" + fileVersion);
            p.setProperty("rows", "" + rows.size());
            for (int i = 0; i < rows.size(); i++) {
                p.setProperty(i + ".class", rows.get(i).getClass().getName());
                for (Field f : fields(rows.get(i).getClass())) {
                    if (f.get(rows.get(i)) != null) {
                        p.setProperty(i + "." + f.getName(), f.get(rows.get(i)).toString());
                    }
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                p.store(out, null);
            }
            return null;
        });
    }

    /**
     * The stored fields: declared, non-static, non-transient fields of the class and its
     * superclasses below RealmObject.
     */
    private static List<Field> fields(Class<?> c) {
        List<Field> result = new ArrayList<>();
        for (; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    static Object get(RealmObject row, String name) {
        return unchecked(() -> fields(row.getClass()).stream().filter(f -> f.getName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No field " + name)).get(row));
    }

    @SuppressWarnings("unchecked")
    private static <E> E newObject(Class<?> clazz) {
        return unchecked(() -> (E) clazz.getDeclaredConstructor().newInstance());
    }

    private static Object parse(Class<?> t, String s) {
        if (t == int.class || t == Integer.class) return Integer.valueOf(s);
        if (t == long.class || t == Long.class) return Long.valueOf(s);
        if (t == float.class || t == Float.class) return Float.valueOf(s);
        if (t == double.class || t == Double.class) return Double.valueOf(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
        return s;
    }

    private static <T> T unchecked(Callable<T> work) {
        try {
            return work.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
