// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.reflect.FieldUtils;

public class ReflectUtil {
	/**
	 * The class's own and inherited non-static fields.
	 */
	public static List<Field> fetchFields(Class<?> clazz) {
		return FieldUtils.getAllFieldsList(clazz).stream().filter(f -> !Modifier.isStatic(f.getModifiers()))
				.collect(Collectors.toList());
	}

	public static <T> T newObj(Class<T> clazz) throws ReflectiveOperationException {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	public static void setFieldValue(Object obj, Field field, Object value) throws IllegalAccessException {
		FieldUtils.writeField(field, obj, value, true);
	}

	public static Object fetchValue(Object obj, Field field) throws IllegalAccessException {
		return FieldUtils.readField(field, obj, true);
	}
}
