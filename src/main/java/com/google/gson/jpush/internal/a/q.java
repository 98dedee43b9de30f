/*
 * Builds reflective adapters for object types. For any non-primitive type, a() collects the fields
 * of the class and its superclasses into a map keyed by serialized name. It then hands that map,
 * with constructorConstructor.a(type), to a new s. Each field that the excluder keeps for either
 * direction gets one entry per name, taken from the naming policy or from annotation c with its
 * alternates. Two included fields claiming the same name make getBoundFields throw
 * IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    /**
     * Set once in the static block, and placed between the declared type and the replaced entry's
     * g value in the duplicate-name error.
     */
    private static final String decodedText;
    final com.google.gson.jpush.internal.f constructorConstructor;
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.internal.s excluder;

    // XOR-decodes the obfuscated text with a five-value rolling key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 86;
                    break;
            }
            // The key cycles by position, so index 7 takes key 127 because 7 % 5 is 2.
            chars[i] = (char) (key ^ chars[i]);
        }
        decodedText = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy,
            com.google.gson.jpush.internal.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    // Prefers the adapter from the field's adapter annotation, otherwise asks the context
    static com.google.gson.jpush.al access$9000(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a fieldType) {
        // A null result from g.a falls through to context.a, so the annotation wins only when it
        // yields an adapter.
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        if (annotation != null) {
            com.google.gson.jpush.al adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        return context.a(fieldType);
    }

    /**
     * Without annotation c, the naming policy gives one name. With it, the list is its a() value
     * followed by each b() alternate in order; a() "id" with b() {"ID", "key"} gives [id, ID,
     * key].
     */
    private List<String> getFieldNames(Field field) {
        com.google.gson.jpush.annotations.c jsonField = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<>();
        if (jsonField == null) {
            String name = this.fieldNamingPolicy.a(field);
            fieldNames.add(name);
        } else {
            String serializedName = jsonField.a();
            fieldNames.add(serializedName);
            for (String alternate : jsonField.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> type) {
        Class<? super T> raw = type.a();
        // Object is assignable from every reference type, so only primitive classes get null here.
        if (Object.class.isAssignableFrom(raw)) {
            return new s<T>(this.constructorConstructor.a(type), getBoundFields(context, type, raw), (byte) 0);
        }
        return null;
    }

    private Map<String, t> getBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        // Walks from raw up through its superclasses and stops before Object; at the end of each
        // pass, type becomes the superclass token.
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = includesField(field, true);
                boolean deserialize = includesField(field, false);
                if (serialize || deserialize) {
                    field.setAccessible(true);
                    Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, field.getGenericType());
                    List<String> fieldNames = getFieldNames(field);
                    t previous = null;
                    for (int i = 0; i < fieldNames.size(); i++) {
                        String name = fieldNames.get(i);
                        // only the first name is used for serialization
                        if (i != 0) {
                            serialize = false;
                        }
                        // Every entry for this field shares the same type token and primitive
                        // flag; for names [id, ID, key], all three entries hold one Field, and
                        // only id keeps serialize true.
                        com.google.gson.jpush.a.a<?> fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                        boolean isPrimitive = com.google.gson.jpush.internal.af.a(fieldTypeToken.a());
                        t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldTypeToken, isPrimitive));
                        // previous keeps the first entry this field displaced, whether from an
                        // earlier field of this class or from a subclass already scanned.
                        if (previous == null) {
                            previous = replaced;
                        }
                    }
                    if (previous != null) {
                        // Any displaced entry aborts the whole scan, so a subclass field and an
                        // included superclass field with the same name cause a throw.
                        throw new IllegalArgumentException(declaredType + decodedText + previous.g);
                    }
                }
            }
            type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    private boolean includesField(Field field, boolean serialize) {
        // A field is kept when neither excluder check, by its type or by the field itself, returns
        // true for the given direction.
        return (this.excluder.a(field.getType(), serialize) || this.excluder.a(field, serialize)) ? false : true;
    }
}
