/*
 * Collects the @Subscribe methods that take exactly one parameter from a class and its direct
 * superclass, pairing each with that parameter type. It consults a static map, shared by all
 * finders and guarded by a lock, before scanning, and stores the result there after a successful
 * scan. A scan that finds no such method throws DratetoException instead of returning an empty
 * list.
 */
package app.eventbus;

import com.drateto.core.mitakebus.DratetoException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriberFinder {

	public static final Map<String, List<SubscriberMethod>> cache = new HashMap<>();

	public List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
		List<SubscriberMethod> subscriberMethods;
		synchronized (cache) {
			subscriberMethods = cache.get(subscriberClass);
		}
		if (subscriberMethods != null) {
			return subscriberMethods;
		}

		subscriberMethods = new ArrayList<>();
		Method[] methods = subscriberClass.getDeclaredMethods();
		// Only the immediate superclass is scanned, so annotated methods declared two or more
		// levels up are not found.
		Method[] superMethods = subscriberClass.getSuperclass().getDeclaredMethods();
		Method[] mm = new Method[methods.length + superMethods.length];
		System.arraycopy(methods, 0, mm, 0, methods.length);
		System.arraycopy(superMethods, 0, mm, methods.length, superMethods.length);
		int len = mm.length;
		for (int i = 0; i < len; i++) {
			Method method = mm[i];
			// Only subscriber methods are made accessible (the JDK refuses it for Object's own, e.g. finalize).
			if (method.isAnnotationPresent(Subscribe.class)) {
				method.setAccessible(true);
				Class<?>[] types = method.getParameterTypes();
				// Annotated methods with zero or several parameters are skipped without any error.
				if (types != null && types.length == 1) {
					subscriberMethods.add(new SubscriberMethod(method, types[0]));
				}
			}
		}
		if (subscriberMethods.isEmpty()) {
			throw new DratetoException("Subscriber " + subscriberClass + " has no  methods called onDrateto");
		} else {
			synchronized (cache) {
				cache.put(subscriberClass.getName(), subscriberMethods);
			}
			return subscriberMethods;
		}
	}
}
