// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import org.apache.commons.lang3.ObjectUtils;

public class Checker {
	/**
	 * True for null, empty text, an empty collection or map, and an empty array.
	 */
	public static boolean isEmpty(Object obj) {
		return ObjectUtils.isEmpty(obj);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}
}
