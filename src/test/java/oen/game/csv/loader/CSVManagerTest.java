/*
 * Tests CSVManager over Item.CSV. In that data, rows 1 and 2 are in group 10 and row 3 is in group
 * 20, while rows 2 and 3 have parent 1. The fetch methods should return the manager's own records,
 * and the copy methods should return deep copies. Every lookup for an absent key should give null.
 */
package oen.game.csv.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVManagerTest {
	private static Set<Integer> ids(Set<Item> items) {
		return items.stream().map(i -> i.id).collect(Collectors.toSet());
	}

	private static Set<Integer> set(Integer... ids) {
		return new HashSet<>(Arrays.asList(ids));
	}

	@Test
	void loadsAllAndFetchesById(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("items.csv"), Item.CSV.getBytes(StandardCharsets.UTF_8));
		CSVManager<Item> manager = CSVManager.of(file.toString(), Item.class);
		assertEquals(3, manager.all().size());
		assertEquals("Kid", manager.fetchById(2).name);
		// Keys are matched by type: the id field is an Integer, so the string "2" is expected to
		// find nothing.
		assertNull(manager.fetchById("2"));
		assertEquals(3, CSVManager.of(CSVLoaderTest.csv(Item.CSV), Item.class).all().size());
	}

	@Test
	void fetchesChildrenAndGroups() throws Exception {
		CSVManager<Item> manager = CSVManager.of(CSVLoaderTest.csv(Item.CSV), Item.class);
		assertEquals(set(2, 3), ids(manager.fetchChildByParentId(1)));
		// The key is passed as a short to match the Short groupId field.
		assertEquals(set(1, 2), ids(manager.fetchGroupByGroupId((short) 10)));
		// Row 3 has no children, and the test expects null here, not an empty set.
		assertNull(manager.fetchChildByParentId(3));
	}

	@Test
	void copiesAreDeepAndMissingKeysGiveNull() throws Exception {
		CSVManager<Item> manager = CSVManager.of(CSVLoaderTest.csv(Item.CSV), Item.class);
		Item copy = manager.copyById(1);
		assertNotSame(manager.fetchById(1), copy);
		assertEquals(Arrays.asList(1, 3), copy.tags);
		// The copy's list and map are changed. The stored record must still show [1, 3] and hp 5,
		// which holds only if nested collections are copied too.
		copy.tags.add(9);
		copy.stats.put("hp", 0);
		assertEquals(Arrays.asList(1, 3), manager.fetchById(1).tags);
		assertEquals(Integer.valueOf(5), manager.fetchById(1).stats.get("hp"));

		List<Item> all = manager.copyAll();
		all.get(0).name = "changed";
		assertEquals("Root", manager.fetchById(1).name);
		// copyAll is expected to keep the rows in file order: 1, 2, 3.
		assertEquals(Arrays.asList(1, 2, 3), all.stream().map(i -> i.id).collect(Collectors.toList()));

		Set<Item> children = manager.copyChildByParentId(1);
		assertEquals(set(2, 3), ids(children));
		children.forEach(i -> i.name = "changed");
		assertEquals("Kid", manager.fetchById(2).name);
		Set<Item> group = manager.copyGroupByGroupId((short) 20);
		assertEquals(set(3), ids(group));
		// Changing the copied groupId must leave record 3 in group 20.
		group.iterator().next().groupId = 0;
		assertEquals(Short.valueOf((short) 20), manager.fetchById(3).groupId);

		assertNull(manager.copyById(4));
		assertNull(manager.copyChildByParentId(4));
		assertNull(manager.copyGroupByGroupId((short) 30));
	}
}
