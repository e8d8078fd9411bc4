/*
 * Defines the row type and CSV text that both test classes share. Each annotation tests one
 * mapping rule.
 */
package oen.game.csv.loader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import oen.game.csv.loader.annotation.CSVField;

public class Item implements Serializable {
	static final String CSV = "id,parentId,groupId,Title,w,price,active,tags,stats\n"
			+ "1,,10,Root,2.5,3.25,TRUE,1;x;3,\"{\"\"hp\"\":5}\"\n"
			+ "2,1,10,Kid,,,0,,\n"
			+ "3,1,20,Other,1,,false,4,\n";

	@CSVField(id = true)
	Integer id;
	@CSVField(parentId = true)
	Integer parentId;
	@CSVField(groupId = true)
	Short groupId;
	@CSVField("Title")
	String name;
	@CSVField(idx = 4)
	Double weight;
	@CSVField(dft = "1.5")
	BigDecimal price;
	/**
	 * No column is called level, so the test expects every row to get 7.
	 */
	@CSVField(dft = "7")
	Integer level;
	Boolean active;
	@CSVField(split = ";")
	List<Integer> tags;
	Map<String, Integer> stats;
}
