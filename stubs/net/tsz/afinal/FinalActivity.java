// Stand-in for the afinal library's view injection (the library is not served by a registry):
// fills @ViewInject fields from the activity's views and binds their click handlers by method name.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity {

	public static void initInjectedView(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && inject.click().length() > 0) {
					final Method m = handler(activity, inject.click(), View.class);
					view.setOnClickListener(v -> call(m, activity, v));
				}
				if (view instanceof AbsListView && inject.itemClick().length() > 0) {
					final Method m = handler(activity, inject.itemClick(), AdapterView.class, View.class, int.class, long.class);
					((AbsListView) view).setOnItemClickListener((parent, v, position, id) -> call(m, activity, parent, v, position, id));
				}
			}
		}
	}

	private static Method handler(Activity activity, String name, Class<?>... types) {
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null; // a handler name with no method does nothing when clicked
	}

	private static void call(Method m, Object target, Object... args) {
		if (m == null) {
			return;
		}
		try {
			m.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
