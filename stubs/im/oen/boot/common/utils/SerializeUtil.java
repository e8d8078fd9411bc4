// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Java serialization to bytes and back.
 */
public class SerializeUtil {
	public static byte[] obj2Bit(Serializable obj) {
		return SerializationUtils.serialize(obj);
	}

	public static <T> T bit2Obj(byte[] bytes, Class<T> clazz) {
		return clazz.cast(SerializationUtils.deserialize(bytes));
	}
}
