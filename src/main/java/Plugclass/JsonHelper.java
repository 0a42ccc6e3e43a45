/*
 * Fills a bean from JSON text by reflection. Each public setter whose name starts with lowercase
 * "set" and takes exactly one String is matched to a JSON key and called with that key's value.
 * JSON keys that have no setter, and setters whose key is absent, are skipped.
 */
package Plugclass;

import java.lang.reflect.Method;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转实体：按bean的setXxx(String)方法，从JSON对象取键xxx（或Xxx）的值填入。
 */
public class JsonHelper {
	public static void toJavaBean(Object bean, String jsonText) throws ParseException, JSONException {
		JSONObject json = new JSONObject(jsonText);
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			Class<?>[] types = method.getParameterTypes();
			if (!name.startsWith("set") || name.length() < 4 || types.length != 1 || types[0] != String.class) {
				continue;
			}
			String key = name.substring(3);
			// The lowercased form is tried first, then the name as written: setContactname looks
			// up "contactname", then "Contactname". setparent_id yields "parent_id" both ways, and
			// getMethods also includes inherited public setters.
			String lower = key.substring(0, 1).toLowerCase() + key.substring(1);
			if (json.has(lower)) {
				key = lower;
			} else if (!json.has(key)) {
				continue;
			}
			try {
				method.invoke(bean, json.getString(key));
			} catch (ReflectiveOperationException e) {
				// A reflective failure is rethrown as a ParseException (offset 0) that names the
				// key.
				throw new ParseException(key + ": " + e, 0);
			}
		}
	}
}
