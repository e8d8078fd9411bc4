/*
 * Tests CSVLoader.read with input from a temp file path or from an in-memory stream built by
 * csv(). The tests cover how columns map to fields: by header name, by field name, by idx and by
 * default values. They cover how number, boolean, char, list and map cells convert, and what
 * happens with missing, empty and blank input. CSVManagerTest reuses csv() and the Item fixture.
 */
package oen.game.csv.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oen.game.csv.loader.annotation.CSVField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVLoaderTest {
	static InputStream csv(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The id 9000000000 is larger than Integer.MAX_VALUE (2147483647), so it fits only a Long
	 * field. The single row also covers primitive int and char and the boxed Float and Byte
	 * fields.
	 */
	static final String NUMBERS = "id,count,ratio,small,mark\n9000000000,3,0.5,7,x\n";

	/**
	 * No header is called second, so that field can be filled only through idx = 1. The name field
	 * has no annotation and is matched by its own name.
	 */
	public static class Named {
		@CSVField(idx = 1)
		String second;
		String name;
	}

	public static class Numbers implements Serializable {
		@CSVField(id = true)
		Long id;
		int count;
		Float ratio;
		Byte small;
		char mark;
	}

	@Test
	void readsEveryRowFromPathAndStream(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("items.csv"), Item.CSV.getBytes(StandardCharsets.UTF_8));
		List<Item> items = CSVLoader.read(file.toString(), Item.class);
		assertEquals(3, CSVLoader.read(csv(Item.CSV), Item.class).size());
		assertEquals(3, items.size());

		Item root = items.get(0);
		assertEquals(Integer.valueOf(1), root.id);
		assertNull(root.parentId);
		assertEquals(Short.valueOf((short) 10), root.groupId);
		assertEquals("Root", root.name);
		assertEquals(Double.valueOf(2.5), root.weight);
		assertEquals(new BigDecimal("3.25"), root.price);
		assertEquals(Integer.valueOf(7), root.level);
		assertEquals(Boolean.TRUE, root.active);
		// The tags cell is 1;x;3, and the test expects the non-number x to be dropped, which
		// leaves [1, 3].
		assertEquals(Arrays.asList(1, 3), root.tags);
		// The stats cell holds JSON with its quotes doubled for CSV, and the test expects it to
		// become the map {hp=5}.
		assertEquals(Collections.singletonMap("hp", 5), root.stats);

		Item kid = items.get(1);
		// Kid's price cell is empty, so the dft value 1.5 is expected. Its active cell is 0, which
		// reads as false. The empty weight and tags cells have no default and stay null.
		assertEquals(new BigDecimal("1.5"), kid.price);
		assertEquals(Boolean.FALSE, kid.active);
		assertNull(kid.weight);
		assertNull(kid.tags);
	}

	@Test
	void readsPrimitiveLongFloatByteAndCharFields() throws Exception {
		Numbers row = CSVLoader.read(csv(NUMBERS), Numbers.class).get(0);
		assertEquals(Long.valueOf(9000000000L), row.id);
		assertEquals(3, row.count);
		assertEquals(Float.valueOf(0.5f), row.ratio);
		assertEquals(Byte.valueOf((byte) 7), row.small);
		assertEquals('x', row.mark);
		// The key is passed as a long literal to match the Long id field.
		assertEquals(3, CSVManager.of(csv(NUMBERS), Numbers.class).fetchById(9000000000L).count);
	}

	@Test
	void idxMapsUnnamedAndRepeatedColumns() throws Exception {
		// Header cells 1 and 2 are blank, but idx = 1 still selects the value b.
		assertEquals("b", CSVLoader.read(csv("id,,,name\na,b,c,d\n"), Named.class).get(0).second);
		// The header names name twice. The test expects idx = 1 to give y to second and the later
		// column z to go to the plain name field.
		Named repeated = CSVLoader.read(csv("a,name,name\nx,y,z\n"), Named.class).get(0);
		assertEquals("y", repeated.second);
		assertEquals("z", repeated.name);
	}

	@Test
	void missingOrEmptyInputIsRejected() throws Exception {
		// A missing file and a null stream both give FileNotFoundException. Input with no header
		// line gives a NullPointerException with the message checked below. A header with no rows
		// gives an empty list.
		assertThrows(FileNotFoundException.class, () -> CSVLoader.read("no/such.csv", Item.class));
		assertThrows(FileNotFoundException.class, () -> CSVLoader.read((InputStream) null, Item.class));
		NullPointerException e = assertThrows(NullPointerException.class, () -> CSVLoader.read(csv(""), Item.class));
		assertEquals("CSV can not be empty", e.getMessage());
		assertTrue(CSVLoader.read(csv("id,Title\n"), Item.class).isEmpty());
	}

	@Test
	void blankRowIsDropped() throws Exception {
		// The blank line gives no object, so c,d becomes the second row, not the third.
		List<Named> rows = CSVLoader.read(csv("name,b\na,b\n\nc,d\n"), Named.class);
		assertEquals(2, rows.size());
		assertEquals("c", rows.get(1).name);
	}
}
