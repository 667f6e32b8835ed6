/*
 * Fills an instance of a bound result class from a TradePacket by reflection. Each declared field
 * is matched to public getX and setX methods. FieldKey fields read a packet value by key,
 * AltFieldKey fields read an alternate value, and other fields get an empty string. A class whose
 * only field is a List or ArrayList gets one new element per packet row. Otherwise fields are read
 * once: from row 0 in multi-row mode, or by plain key in single-row mode, as chosen by the
 * Multiline class annotation.
 */
package net.sydalor.annotated;

import app.trade.protocol.TradePacket;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnnotatedResponseParser<R extends DataResult> extends AbstractResponseParser<R> {


    /**
     * Needs a no-argument constructor, since parse creates it with newInstance.
     */
    public Class targetClass;

    public AnnotatedResponseParser(Class bindClass){
         targetClass = bindClass;
    }

    @Override
    public R parse(TradePacket response) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        boolean isMulti = isMultilineClass(targetClass);

        Map<String,FieldBinding> fieldBindingHashMap = collectBindings(targetClass);

        DataResult instance = null;
        if (!fieldBindingHashMap.isEmpty()) {
            instance = (DataResult)targetClass.newInstance();

            // 仅有一个List字段时，按行解析为列表
            FieldBinding listBinding = null;
            Iterator<Map.Entry<String,FieldBinding>> it = fieldBindingHashMap.entrySet().iterator();
            // List mode applies only when the declared type is exactly List or ArrayList, not
            // another collection type.
            if (fieldBindingHashMap.size() == 1) {
                Map.Entry<String,FieldBinding> item = it.next();
                listBinding = item.getValue();
                if (listBinding.field.getType() != List.class && listBinding.field.getType() != ArrayList.class) {
                    listBinding = null;
                }
            }
            if (listBinding != null && listBinding.setter != null) {
                Type genericType = listBinding.field.getGenericType();
                // With a raw List the new instance is returned with its list left unset.
                if (genericType instanceof ParameterizedType) {
                    // The first type argument is cast to Class, so it must be a plain class such
                    // as Item; a wildcard or nested generic throws ClassCastException.
                    Class argumentClass = (Class)((ParameterizedType)genericType).getActualTypeArguments()[0];
                    Map<String,FieldBinding> argumentBindings = collectBindings(argumentClass);
                    instance = parseList((R)instance,argumentClass,argumentBindings, listBinding,response);
                }
            } else {
                // With zero rows, values come from getValue rather than row 0, whatever Multiline
                // says.
                boolean isMultiline = response.getRowCount() == 0 ? false : isMulti;
                instance = (DataResult)this.fillFields(instance,isMultiline,0,fieldBindingHashMap,response);
            }
        }
        return (R)instance;
    }

    public final Object fillFields(Object instance, boolean isMulti, int pos, Map<String, FieldBinding> fieldBindings, TradePacket response) throws IllegalAccessException, InvocationTargetException {
        // HashMap iteration has no fixed order, so setters must not rely on being called in field
        // order.
        Iterator iterator = fieldBindings.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            FieldBinding binding = (FieldBinding)entry.getValue();
            if (binding.setter != null) {
                FieldKey key = binding.keyAnnotation;
                String value;
                if (key != null) {
                    // In multi-row mode pos picks the row: 0 for a single object, or the row index
                    // when called from parseList.
                    value = isMulti ? response.getRowValue(pos, key.Key()) : response.getValue(key.Key());
                } else {
                    AltFieldKey fallback = binding.fallbackAnnotation;
                    if (fallback != null) {
                        value = response.getAltValue(fallback.Key());
                    } else {
                        // Fields with neither annotation are still set, to an empty string.
                        value = "";
                    }
                }
                // Every value passed here is a String, so Method.invoke throws
                // IllegalArgumentException for a setter taking another type.
                invokeSetter(instance,binding.setter,value);
            }
        }
        return instance;
    }

    /**
     * Appends to the list the getter returns when it is non-null, keeping items already there,
     * then passes that list back through the setter. Zero rows yield an empty list.
     */
    public final R parseList(R instance, Class itemClass, Map<String,FieldBinding> fieldBindings,FieldBinding listBinding,TradePacket response) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Method getter = listBinding.getter;
        List list = null;
        if (getter != null) {
            list = (List)invokeGetter(instance,getter);
        }

        if (list == null ) {
            list = new ArrayList();
        }

        for(int n = 0; n < response.getRowCount(); ++n) {
            // Each element class needs a no-argument constructor and is filled with multi-row
            // reads at row n.
            Object itemObject = fillFields(itemClass.newInstance(),true,n,fieldBindings,response);
            list.add(itemObject);
        }
        invokeSetter(instance, listBinding.setter, list);
        return instance;
    }

    /**
     * Builds one binding per field declared directly on the class, keyed by field name. Inherited
     * fields such as DataResult's packet holder are excluded. Any field lacking a public getter or
     * a matching setter makes the whole call throw NoSuchMethodException.
     */
    public final Map<String,FieldBinding> collectBindings(Class<?> objectClass) throws NoSuchMethodException {
        Field[] fields = objectClass.getDeclaredFields();
        Map<String,FieldBinding> fieldBindings = new HashMap<String,FieldBinding>();
        Field[] allFields = fields;
        int count = fields.length;
        for(int index = 0; index < count; ++index) {
            Field field = allFields[index];
            field.setAccessible(true);
            FieldKey key = field.getAnnotation(FieldKey.class);
            if (key != null) {
                FieldBinding binding = new FieldBinding();
                binding.keyAnnotation = key;
                binding.field = field;
                binding.setter = findSetter(objectClass, field);
                binding.getter = findGetter(objectClass, field);
                fieldBindings.put(field.getName(),binding);
            } else {
                AltFieldKey altKey = field.getAnnotation(AltFieldKey.class);
                FieldBinding fieldBinding = new FieldBinding();
                fieldBinding.fallbackAnnotation = altKey;
                fieldBinding.field = field;
                fieldBinding.setter = findSetter(objectClass, field);
                fieldBinding.getter = findGetter(objectClass, field);
                fieldBindings.put(field.getName(),fieldBinding);
            }
        }
        return fieldBindings;
    }

    public final Method findGetter(Class<?> objectClass, Field field) throws NoSuchMethodException {
        String fname = field.getName();
        // For field price this looks up public getPrice() with no parameters; getMethod also finds
        // inherited public methods.
        String methodName = "get" + fname.substring(0, 1).toUpperCase() + fname.substring(1);
        return objectClass.getMethod(methodName);
    }

    public final Method findSetter(Class<?> objectClass, Field field) throws NoSuchMethodException {
        String fname = field.getName();
        // The parameter type must equal the field's declared type, e.g. setPrice(String) for a
        // String field.
        Class[] params = new Class[]{field.getType()};
        String methodName = "set" + fname.substring(0, 1).toUpperCase() + fname.substring(1);
        return objectClass.getMethod(methodName, params);
    }

    public final Object invokeGetter(Object instance,Method getter) throws IllegalAccessException, InvocationTargetException {
        return getter.invoke(instance);
    }

    public final void invokeSetter(Object instance, Method setter, Object argument) throws IllegalAccessException, InvocationTargetException {
        setter.invoke(instance, argument);
    }

    /**
     * Uses the first Multiline annotation on the class itself and defaults to true when none is
     * present. Multiline is not marked inherited, so a superclass's annotation is ignored.
     */
    public final boolean isMultilineClass(Class<?> classType){
        Annotation[] annotations = classType.getAnnotations();
        Annotation[] allAnnotations = annotations;
        int count = annotations.length;
        for(int index = 0; index < count; ++index) {
            Annotation annotation = allAnnotations[index];
            if (annotation instanceof Multiline) {
                return ((Multiline)annotation).isMultiline();
            }
        }
        return true;
    }


  /**
   * Per-field lookup result. keyAnnotation and fallbackAnnotation are never both set, and both
   * stay null for an unannotated field.
   */
  public static class FieldBinding {
      public Method setter, getter;
      public Field field;
      public FieldKey keyAnnotation;
      public AltFieldKey fallbackAnnotation;
  }
}
