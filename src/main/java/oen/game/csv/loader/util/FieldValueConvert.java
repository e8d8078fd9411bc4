/*
 * Converts one raw CSV cell string into a value of a field's declared type. The type name loses
 * any generic arguments and is loaded and boxed to a class. toBasic handles scalar classes. Lists
 * split the cell on the field's separator and convert each piece, while Maps parse the cell as
 * JSON using the declared key and value classes. Any other type yields null.
 */
package oen.game.csv.loader.util;

import im.oen.boot.common.utils.Checker;
import im.oen.boot.common.utils.Convert;
import im.oen.boot.common.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oen.game.csv.loader.data.FieldData;

import org.apache.commons.lang3.ClassUtils;

public class FieldValueConvert {

	public static Object to(String value, FieldData fieldData) throws ClassNotFoundException {
		// An empty cell gives null for every type, including collections.
		if (Checker.isEmpty(value)) {
			return null;
		}
		Type type = fieldData.getDeclaringType();
		String typeName = type.getTypeName();
		// strip generic parameters so the raw class can be loaded
		if (typeName.contains("<")) {
			typeName = typeName.substring(0, typeName.indexOf('<'));
		}
		// a primitive field converts as its wrapper
		Class<?> clazz = ClassUtils
				.primitiveToWrapper(ClassUtils.getClass(FieldValueConvert.class.getClassLoader(), typeName));
		Object data = toBasic(value, clazz);
		// A null here means toBasic did not produce a value, so only generic collection types get
		// a second chance.
		if (data != null) {
			return data;
		}
		if (!(type instanceof ParameterizedType)) {
			return null;
		}
		ParameterizedType parameterizedType = (ParameterizedType) type;
		Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

		if (clazz.equals(List.class)) {
			// The cast requires a plain element class, such as List<Integer>, not a nested
			// generic.
			Class<?> actualTypeArgument = (Class<?>) actualTypeArguments[0];
			String[] values = value.split(fieldData.getSplitSymbol());
			if (Checker.isEmpty(values)) {
				return null;
			}
			// For List<Integer> with separator ",", the cell "1,2" converts each piece through
			// toBasic, and pieces that Checker reports as empty are dropped.
			return Stream.of(values).map(v -> toBasic(v, actualTypeArgument)).filter(v -> Checker.isNotEmpty(v))
					.collect(Collectors.toList());

		} else if (Map.class.isAssignableFrom(clazz)) {
			// Unlike the exact List check, isAssignableFrom also accepts Map implementations.
			Class<?> actualKeyTypeArgument = (Class<?>) actualTypeArguments[0];
			Class<?> actualValueTypeArgument = (Class<?>) actualTypeArguments[1];
			return JsonUtil.safeToMap(value, actualKeyTypeArgument, actualValueTypeArgument);
		}
		return null;
	}

	private static <T> T toBasic(String value, Class<T> clazz) {
		if (String.class.equals(clazz)) {
			return (T) value;
		}
		if (Short.class.equals(clazz)) {
			return (T) Convert.toShort(value);
		}
		if (Integer.class.equals(clazz)) {
			return (T) Convert.toInt(value);
		}
		if (Long.class.equals(clazz)) {
			return (T) Convert.toLong(value);
		}
		if (Float.class.equals(clazz)) {
			return (T) Convert.toFloat(value);
		}
		if (Byte.class.equals(clazz)) {
			return (T) Convert.toByte(value);
		}
		if (Character.class.equals(clazz)) {
			// Only a one-character cell converts: "a" gives 'a', while "ab" gives null.
			return value.length() == 1 ? (T) Character.valueOf(value.charAt(0)) : null;
		}
		if (Double.class.equals(clazz)) {
			return (T) Convert.toDouble(value);
		}
		if (BigDecimal.class.equals(clazz)) {
			return (T) Convert.toBigDecimal(value);
		}
		if (Boolean.class.equals(clazz)) {
			return (T) Convert.toBoolean(value);
		}
		return null;
	}
}
