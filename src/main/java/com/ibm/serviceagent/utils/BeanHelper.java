package com.ibm.serviceagent.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Sets bean properties and calls bean methods by name, converting String values to the
 * parameter types. A value is converted to a primitive through its wrapper class, and to any
 * other type through that type's public constructor taking a String.
 */
public class BeanHelper {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    private static final String PREFIX_SET = "set";

    /** Wrapper class for each primitive parameter type. */
    private static final Map WRAPPERS = new HashMap();
    static {
        WRAPPERS.put(Boolean.TYPE, Boolean.class);
        WRAPPERS.put(Byte.TYPE, Byte.class);
        WRAPPERS.put(Short.TYPE, Short.class);
        WRAPPERS.put(Integer.TYPE, Integer.class);
        WRAPPERS.put(Long.TYPE, Long.class);
        WRAPPERS.put(Float.TYPE, Float.class);
        WRAPPERS.put(Double.TYPE, Double.class);
    }

    /**
     * Sets every property that the bean has a setter for; properties without a setter are
     * skipped.
     * @param bean the bean
     * @param props property name to String value
     */
    public static void populate(Object bean, Properties props)
        throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            try {
                // NoSuchMethodException also comes from convert when the parameter type has no
                // public String constructor, so such properties are skipped without notice too.
                setProperty(bean, name, props.getProperty(name));
            } catch (NoSuchMethodException e) {
                // no setter for this property
            }
        }
    }

    /**
     * Calls the bean's public one-argument setter for the property, e.g. "port" calls
     * setPort(int) with the converted value. A setter taking a String is preferred.
     * @throws NoSuchMethodException if there is no such setter, or the value cannot be
     *         converted to its parameter type
     * @throws InvocationTargetException if the setter or the conversion throws
     */
    public static void setProperty(Object bean, String name, String value)
        throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Only the first character is upper cased, so "port" gives "setPort". An empty name throws
        // StringIndexOutOfBoundsException here rather than NoSuchMethodException.
        String setter = PREFIX_SET + name.substring(0, 1).toUpperCase() + name.substring(1);
        Method method = null;
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (setter.equals(methods[i].getName()) && types.length == 1) {
                method = methods[i];
                // A String setter stops the search at once. Among several other one-argument
                // overloads the last one seen wins, and getMethods returns methods in no fixed
                // order.
                if (types[0] == String.class)
                    break;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(bean.getClass().getName() + "." + setter);
        }
        // A value that a constructor rejects, e.g. "abc" for an int, fails inside Integer(String).
        // It reaches the caller wrapped in InvocationTargetException.
        method.invoke(bean, new Object[] { convert(value, method.getParameterTypes()[0]) });
    }

    /**
     * Calls the bean's public method with the given name and number of parameters; String
     * arguments are converted to the parameter types.
     * @param args the arguments, String or <code>null</code>
     * @return the method's result
     * @throws NoSuchMethodException if there is no such method, or an argument cannot be
     *         converted to its parameter type
     * @throws InvocationTargetException if the method or a conversion throws
     */
    public static Object invoke(Object bean, String method, Object[] args)
        throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            // The first method with a matching name and argument count is taken, without checking
            // the argument types. A null args array throws NullPointerException here.
            if (methods[i].getName().equals(method) && types.length == args.length) {
                Object[] converted = new Object[args.length];
                for (int j = 0; j < args.length; j++) {
                    // Non-String arguments, including null, are passed through unchanged and must
                    // already fit the parameter type.
                    converted[j] = (args[j] instanceof String)
                        ? convert((String) args[j], types[j]) : args[j];
                }
                return methods[i].invoke(bean, converted);
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + method);
    }

    /**
     * Converts the String to the given type; <code>null</code> stays <code>null</code>.
     */
    private static Object convert(String value, Class type)
        throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // The test also holds for Object and CharSequence parameters, which receive the String
        // unchanged.
        if (value == null || type.isAssignableFrom(String.class)) {
            return value;
        }
        // char has no entry in WRAPPERS, and Character has no String constructor, so char
        // parameters always fail with NoSuchMethodException.
        Class target = WRAPPERS.containsKey(type) ? (Class) WRAPPERS.get(type) : type;
        return target.getConstructor(new Class[] { String.class })
            .newInstance(new Object[] { value });
    }
}
