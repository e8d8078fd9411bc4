/*
 * Declares per field how the loader finds its column and what role the field plays in CSVManager
 * lookups.
 */
package oen.game.csv.loader.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CSVField {
	// Header name, consulted only when idx is negative; empty falls back to the field name.
	String value() default "";

	// Zero-based column position; a negative value means match by name.
	int idx() default -1;

	/**
	 * 是否为ID列
	 */
	boolean id() default false;

	/**
	 * 是否为类型。比如：ID为11、12、13时 前两位相同，我认为他是一组的，这时就可以设置为组ID
	 */
	boolean groupId() default false;

	/**
	 * 是否为父ID列 ID为13时，我可能想要知道他的父ID(12)，这时就可以设置为父列
	 */
	boolean parentId() default false;

	String split() default ",";

	/**
	 * 默认值，如果没有属性值，csv又是空的
	 */
	String dft() default "";
}
