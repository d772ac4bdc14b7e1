/*
 * Gson helpers: a fromJson that returns null for a missing Gson or string, and a hand-built
 * ParameterizedType describing a single-argument generic type such as a list of some element type,
 * for Gson calls that take a Type.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("ALL")
public abstract class JsonUtil {

    public static Object fromJson(Gson gson, Class type, String fromJsonString) {
        if (gson == null || fromJsonString == null) {
            return null;
        }
        return gson.fromJson(fromJsonString, type);
    }

    public static ParameterizedType parameterizedType(final Type raw, final Type element) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                // Exactly one type argument, so this only describes generics with one parameter.
                return new Type[]{element};
            }

            @Override
            public Type getOwnerType() {
                // A null owner describes a top-level generic type.
                return null;
            }

            @Override
            public Type getRawType() {
                return raw;
            }
        };
    }

}
