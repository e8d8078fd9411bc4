// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JSON out and back in; the safe methods give null instead of an exception on bad JSON.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static String safeToJson(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> List<T> safeToList(String json, Class<T> clazz) {
		return safeFromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public static <T> Set<T> safeToSet(String json, Class<T> clazz) {
		return safeFromJson(json, TypeToken.getParameterized(Set.class, clazz).getType());
	}

	public static <K, V> Map<K, V> safeToMap(String json, Class<K> keyClass, Class<V> valueClass) {
		return safeFromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
	}

	private static <T> T safeFromJson(String json, Type type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
