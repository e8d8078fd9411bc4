/*
 * Turns a CSV stream into a list of new objects of a given class. The first row is the header, and
 * each field is matched to a column by annotation index, by annotation name or by field name.
 * readHead builds that field-to-column map once, and CSVManager reuses it. read then makes one new
 * instance per later row and fills it from converted cell text. Rows whose fields all convert to
 * null are dropped.
 */
package oen.game.csv.loader;

import im.oen.boot.common.utils.Checker;
import im.oen.boot.common.utils.ReflectUtil;
import im.oen.boot.common.utils.Runner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.NoPermissionException;

import oen.game.csv.loader.annotation.CSVField;
import oen.game.csv.loader.data.FieldData;
import oen.game.csv.loader.util.FieldValueConvert;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CSVLoader {
	private static final Logger log = Logger.getLogger(CSVLoader.class.getName());

	/**
	 * Checks that the file exists and is readable before opening it, then closes the stream after
	 * parsing. A missing file raises FileNotFoundException and an unreadable one raises
	 * NoPermissionException.
	 */
	public static <T> List<T> read(String path, Class<T> clazz) throws Exception {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		if (!file.canRead()) {
			throw new NoPermissionException();
		}
		try (FileInputStream inputStream = new FileInputStream(file)) {
			return CSVLoader.read(inputStream, clazz);
		}
	}

	public static <T> List<T> read(InputStream inputStream, Class<T> clazz) throws Exception {
		if (inputStream == null) {
			throw new FileNotFoundException();
		}

		// Parsed with the Excel CSV format, decoded with the platform default charset because no
		// charset is given.
		Iterator<CSVRecord> record = CSVFormat.EXCEL.parse(new InputStreamReader(inputStream)).stream().iterator();

		// Input with no rows at all, not even a header, is rejected.
		if (!record.hasNext()) {
			throw new NullPointerException("CSV can not be empty");
		}

		List<Field> fields = ReflectUtil.fetchFields(clazz);
		Map<Field, FieldData> heads = readHead(fields, record.next());

		List<T> list = new ArrayList<T>();

		String dataValue;
		while (record.hasNext()) {
			CSVRecord data = record.next();
			boolean emptyObject = true;
			T obj = ReflectUtil.newObj(clazz);
			for (Field field : fields) {
				FieldData fieldData = heads.get(field);
				if (fieldData == null) {
					continue;
				}
				dataValue = fieldData.getDefaultValue();
				if (fieldData.getIdx() >= 0) {
					// Starts from the field's default. A mapped column replaces it, and an empty
					// cell keeps the default.
					dataValue = Runner.safeRun(() -> {
						String v = data.get(fieldData.getIdx());
						return Checker.isEmpty(v) ? null : v;
					}, dataValue);
				}

				// Worked example: a field with dft "0" whose cell is empty keeps "0", which is
				// then converted. A field with no matching column (idx -1) uses only its default,
				// and without the annotation that default is null.
				Object v = FieldValueConvert.to(dataValue, fieldData);

				// A null result leaves the field at the instance's initial value and does not
				// count toward keeping the row.
				if (v != null) {
					ReflectUtil.setFieldValue(obj, field, v);
					emptyObject = false;
				}
			}
			if (!emptyObject) {
				list.add(obj);
			}
		}
		return list;
	}

	/**
	 * Resolution order is: no annotation means match by field name; an annotation idx of 0 or more
	 * is checked against the header size; otherwise the annotation value, or the field name if
	 * that is blank, is looked up. For example, a header "a,b,c" with idx 5 gives -1, which means
	 * default only.
	 */
	private static FieldData getRecordIndex(Field field, Map<String, Integer> heads, int size) {
		FieldData data = new FieldData(field);
		data.setDeclaringType(field.getGenericType());
		CSVField csvField = field.getAnnotation(CSVField.class);

		if (csvField == null) {
			String name = field.getName();
			Integer idx = heads.get(name);
			data.setIdx(idx == null ? -1 : idx);
			return data;
		}

		data.setId(csvField.id());
		data.setParentId(csvField.parentId());
		data.setGroupId(csvField.groupId());
		data.setDefaultValue(csvField.dft());
		data.setSplitSymbol(csvField.split());

		int index = csvField.idx();

		if (index >= 0) {
			// Any position inside the header row counts, named, unnamed or repeated.
			data.setIdx(index < size ? index : -1);
			return data;
		}

		String name = csvField.value();
		if (Checker.isEmpty(name)) {
			name = field.getName();
		}
		Integer idx = heads.get(name);
		data.setIdx(idx == null ? -1 : idx);
		return data;
	}

	static Map<Field, FieldData> readHead(List<Field> fields, CSVRecord record) {

		Map<String, Integer> heads = new HashMap<String, Integer>();
		// A null record gives size 0 and an empty header map, so every field resolves to -1.
		int size = record == null ? 0 : record.size();

		if (record != null) {
			String name;
			for (int i = 0; i < size; i++) {
				name = record.get(i);
				// A repeated name maps to its last column because put overwrites, and blank names
				// share the key "". For example, "x,,x" gives x→2 and ""→1.
				heads.put(Checker.isEmpty(name) ? "" : name, i);
			}
		}

		Map<Field, FieldData> fieldDataMap = new HashMap<>();

		// Every field gets an entry, so lookups with fields from this same list never return null.
		for (Field field : fields) {
			FieldData fieldData = getRecordIndex(field, heads, size);
			fieldDataMap.put(field, fieldData);
		}
		return fieldDataMap;
	}
}
