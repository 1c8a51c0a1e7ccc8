/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.Service:
 * a service of a module in this JVM, handing out the object that serves its calls.
 */
package edu.caltech.sbw;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Service {

	private ModuleImpl module;
	private String name;
	private String displayName;
	private String category;
	private Object serviceObject;

	Service(ModuleImpl module, String name, String displayName, String category,
			Object serviceObject) {
		this.module = module;
		this.name = name;
		this.displayName = displayName;
		this.category = category;
		this.serviceObject = serviceObject;
	}

	/**
	 * Returns the registered object as the given type. When the object does not implement the
	 * given interface, a proxy of that interface passes each call to the object's method of the
	 * same name and parameter types.
	 */
	public Object getServiceObject(Class type) {
		if (type.isInstance(serviceObject)) {
			return serviceObject;
		}
		if (!type.isInterface()) {
			throw new IllegalArgumentException(type.getName() + " is not served by " + name);
		}
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						Method target = serviceObject.getClass().getMethod(m.getName(), m.getParameterTypes());
						target.setAccessible(true);
						try {
							return target.invoke(serviceObject, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	ModuleImpl getModule() {
		return module;
	}

	String getName() {
		return name;
	}

	String getDisplayName() {
		return displayName;
	}

	String getCategory() {
		return category;
	}
}
