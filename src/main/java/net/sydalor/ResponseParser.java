/*
 * Converts a raw response of type T into a result R that can carry extra data.
 */
package net.sydalor;

import java.lang.reflect.InvocationTargetException;

public interface ResponseParser<T,R extends ExtraDataHolder> {
    R parse(T response) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
