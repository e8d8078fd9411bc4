/*
 * Loads a CSV once, with the same header and row rules as CSVLoader.read, and keeps the objects in
 * memory for lookup by id, parent id and group id. init fills OBJ_LIST and ID_OBJ row by row, then
 * makes a second pass that buckets each object under its parent-id and group-id field values. The
 * fetch methods return the stored objects and sets themselves. The copy methods return copies made
 * by a serialization or JSON round trip. Instances are built only through the static of factories.
 */
package oen.game.csv.loader;

import im.oen.boot.common.utils.Checker;
import im.oen.boot.common.utils.JsonUtil;
import im.oen.boot.common.utils.ReflectUtil;
import im.oen.boot.common.utils.Runner;
import im.oen.boot.common.utils.SerializeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NoPermissionException;

import oen.game.csv.loader.data.FieldData;
import oen.game.csv.loader.util.FieldValueConvert;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CSVManager<T extends Serializable> {
	private Class<T> clazz;
	/**
	 * Rows in file order, kept only if at least one field received a value.
	 */
	private List<T> OBJ_LIST = new ArrayList<>();
	/**
	 * Keyed by the converted value of the id field. When ids repeat, the later row replaces the
	 * earlier one here, but both stay in OBJ_LIST.
	 */
	private Map<Object, T> ID_OBJ = new ConcurrentHashMap<>();
	private Map<Object, Set<T>> PARENT_ID_CHILD = new ConcurrentHashMap<>();
	private Map<Object, Set<T>> GROUP_ID_LIST = new ConcurrentHashMap<>();

	private CSVManager(InputStream inputStream, Class<T> clazz) throws Exception {
		this.clazz = clazz;
		init(inputStream);
	}

	private void init(InputStream inputStream) throws Exception {
		Iterator<CSVRecord> record = CSVFormat.EXCEL.parse(new InputStreamReader(inputStream)).stream().iterator();

		if (!record.hasNext()) {
			throw new NullPointerException("CSV can not be empty");
		}

		List<Field> fields = ReflectUtil.fetchFields(clazz);
		Map<Field, FieldData> heads = CSVLoader.readHead(fields, record.next());

		String dataValue;
		while (record.hasNext()) {
			CSVRecord data = record.next();
			boolean emptyObject = true;
			// If several fields are flagged id, the last one in field order with a non-null value
			// wins.
			Object id = null;
			T obj = ReflectUtil.newObj(clazz);
			for (Field field : fields) {
				FieldData fieldData = heads.get(field);
				if (fieldData == null) {
					continue;
				}
				dataValue = fieldData.getDefaultValue();
				if (fieldData.getIdx() >= 0) {
					dataValue = Runner.safeRun(() -> {
						String v = data.get(fieldData.getIdx());
						return Checker.isEmpty(v) ? null : v;
					}, dataValue);
				}

				Object v = FieldValueConvert.to(dataValue, fieldData);

				if (v != null) {
					ReflectUtil.setFieldValue(obj, field, v);
					emptyObject = false;
					if (fieldData.isId()) {
						id = v;
					}
				}
			}
			if (!emptyObject) {
				OBJ_LIST.add(obj);
				// Rows without an id value stay in OBJ_LIST but cannot be found by id.
				if (id != null) {
					ID_OBJ.put(id, obj);
				}
			}
		}

		if (Checker.isEmpty(OBJ_LIST)) {
			return;
		}

		FieldData parent = null;
		FieldData group = null;

		// When several fields carry the same flag, only the one this HashMap iteration reaches
		// last is used, so field order does not decide.
		for (FieldData fieldData : heads.values()) {
			if (fieldData.isParentId()) {
				parent = fieldData;
			}
			if (fieldData.isGroupId()) {
				group = fieldData;
			}
		}

		Set<T> sets;
		Object value;

		for (T d : OBJ_LIST) {
			if (group != null) {
				value = ReflectUtil.fetchValue(d, group.getField());
				// Values that Checker treats as empty are not bucketed.
				if (Checker.isNotEmpty(value)) {
					sets = GROUP_ID_LIST.get(value);
					// Example: group values 1, 1 and 2 give bucket 1 two objects and bucket 2 one
					// object. HashSet uses T's equals and hashCode, so equal objects collapse into
					// one.
					if (sets == null) {
						sets = new HashSet<T>();
					}
					sets.add(d);
					GROUP_ID_LIST.put(value, sets);
				}
			}

			if (parent != null) {
				value = ReflectUtil.fetchValue(d, parent.getField());
				if (Checker.isNotEmpty(value)) {
					sets = PARENT_ID_CHILD.get(value);
					if (sets == null) {
						sets = new HashSet<T>();
					}
					sets.add(d);
					PARENT_ID_CHILD.put(value, sets);
				}
			}
		}
	}

	/**
	 * Returns the shared instance, or null for an unknown id. The key must equal the stored value,
	 * so Long 5 does not find Integer 5.
	 */
	public T fetchById(Serializable id) {
		return ID_OBJ.get(id);
	}

	public Set<T> fetchChildByParentId(Serializable parentId) {
		return PARENT_ID_CHILD.get(parentId);
	}

	public Set<T> fetchGroupByGroupId(Serializable groupId) {
		return GROUP_ID_LIST.get(groupId);
	}

	public List<T> all() {
		return OBJ_LIST;
	}

	/**
	 * The serialization round trip gives an independent object, so changes to it do not touch the
	 * cached one.
	 */
	public T copyById(Serializable id) {
		T data = ID_OBJ.get(id);
		if (data == null) {
			return null;
		}
		return SerializeUtil.bit2Obj(SerializeUtil.obj2Bit(data), clazz);
	}

	/**
	 * A missing or empty bucket yields null rather than an empty set.
	 */
	public Set<T> copyChildByParentId(Serializable parentId) {
		Set<T> sets = PARENT_ID_CHILD.get(parentId);
		if (Checker.isEmpty(sets)) {
			return null;
		}
		return JsonUtil.safeToSet(JsonUtil.safeToJson(sets), clazz);
	}

	public Set<T> copyGroupByGroupId(Serializable groupId) {
		Set<T> sets = GROUP_ID_LIST.get(groupId);
		if (Checker.isEmpty(sets)) {
			return null;
		}
		return JsonUtil.safeToSet(JsonUtil.safeToJson(sets), clazz);
	}

	public List<T> copyAll() {
		return JsonUtil.safeToList(JsonUtil.safeToJson(OBJ_LIST), clazz);
	}

	public static <T extends Serializable> CSVManager<T> of(String path, Class<T> clazz) throws Exception {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		if (!file.canRead()) {
			throw new NoPermissionException();
		}
		// All rows are read inside the constructor, so closing the stream afterwards is fine.
		try (FileInputStream inputStream = new FileInputStream(file)) {
			return new CSVManager<T>(inputStream, clazz);
		}
	}

	/**
	 * The caller keeps ownership of the stream, which is not closed here.
	 */
	public static <T extends Serializable> CSVManager<T> of(InputStream inputStream, Class<T> clazz) throws Exception {
		if (inputStream == null) {
			throw new FileNotFoundException();
		}
		return new CSVManager<T>(inputStream, clazz);
	}
}
