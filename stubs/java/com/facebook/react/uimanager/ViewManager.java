// Stand-in for React Native's ViewManager: makes the native view of a JS component and sets its
// props. Runs no UI manager: tests play the JS side through createView and setProperty.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    /** The component name the JS side uses. */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Makes a view as the UI manager would, giving it a fresh id as its tag when it has none. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view;
    }

    /**
     * Sets a prop as the JS side would: calls the @ReactProp setter of that name. A null value
     * gives the annotation's default for int, float and boolean setters; numbers are
     * converted to the setter's type. Exceptions from the setter are rethrown as they are.
     */
    public void setProperty(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(propName)) {
                continue;
            }
            Object arg = convert(method.getParameterTypes()[1], value, prop);
            try {
                method.invoke(this, view, arg);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
            return;
        }
        throw new IllegalArgumentException(getName() + " has no prop \"" + propName + "\"");
    }

    private static Object convert(Class<?> type, Object value, ReactProp prop) {
        if (type == int.class || type == Integer.class) {
            return value == null ? prop.defaultInt() : ((Number) value).intValue();
        }
        if (type == float.class || type == Float.class) {
            return value == null ? prop.defaultFloat() : ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value == null ? prop.defaultBoolean() : (Boolean) value;
        }
        return value;
    }
}
