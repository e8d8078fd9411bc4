/*
 * Holds the mapping result for one field, built by CSVLoader.getRecordIndex. It is read by the row
 * loops, by FieldValueConvert and by CSVManager's indexing.
 */
package oen.game.csv.loader.data;

import im.oen.boot.common.data.Base;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class FieldData extends Base {
	public FieldData() {
	}

	public FieldData(Field field) {
		this.field = field;
	}

	private Field field;
	/**
	 * Holds Field.getGenericType(), so type arguments such as Integer in List<Integer> are kept.
	 */
	private Type declaringType;
	/**
	 * Zero-based column, or -1 when no column matched and only defaultValue applies.
	 */
	private int idx;
	/**
	 * Null unless the field is annotated, in which case it is the annotation's dft text ("" by
	 * default).
	 */
	private String defaultValue;
	/**
	 * Matches the annotation's own default, so unannotated fields also split on commas.
	 */
	private String splitSymbol = ",";

	/**
	 * Only annotated fields can set these flags; CSVManager uses them to pick the id, parent and
	 * group fields.
	 */
	private boolean id = false;
	private boolean parentId = false;
	private boolean groupId = false;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getSplitSymbol() {
		return splitSymbol;
	}

	public void setSplitSymbol(String splitSymbol) {
		this.splitSymbol = splitSymbol;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Type getDeclaringType() {
		return declaringType;
	}

	public void setDeclaringType(Type declaringType) {
		this.declaringType = declaringType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public boolean isId() {
		return id;
	}

	public void setId(boolean id) {
		this.id = id;
	}

	public boolean isParentId() {
		return parentId;
	}

	public void setParentId(boolean parentId) {
		this.parentId = parentId;
	}

	public boolean isGroupId() {
		return groupId;
	}

	public void setGroupId(boolean groupId) {
		this.groupId = groupId;
	}
}
