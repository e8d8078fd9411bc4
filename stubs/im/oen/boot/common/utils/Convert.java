// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * Each method gives the value of the trimmed text, or null when it is no such value.
 */
public class Convert {
	public static Short toShort(String text) {
		return parse(text, Short::valueOf);
	}

	public static Integer toInt(String text) {
		return parse(text, Integer::valueOf);
	}

	public static Long toLong(String text) {
		return parse(text, Long::valueOf);
	}

	public static Float toFloat(String text) {
		return parse(text, Float::valueOf);
	}

	public static Byte toByte(String text) {
		return parse(text, Byte::valueOf);
	}

	public static Double toDouble(String text) {
		return parse(text, Double::valueOf);
	}

	public static BigDecimal toBigDecimal(String text) {
		return parse(text, BigDecimal::new);
	}

	/**
	 * true/false in any case, or 1/0.
	 */
	public static Boolean toBoolean(String text) {
		return parse(text, t -> {
			if ("true".equalsIgnoreCase(t) || "1".equals(t)) {
				return Boolean.TRUE;
			}
			return "false".equalsIgnoreCase(t) || "0".equals(t) ? Boolean.FALSE : null;
		});
	}

	private static <T> T parse(String text, Function<String, T> parser) {
		if (text == null) {
			return null;
		}
		try {
			return parser.apply(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
