/*
 * Reads heroes.csv in two ways and prints the results. CSVLoader.read prints every row as a Hero.
 * CSVManager.of then serves lookups by id, parent id and group id. Last, a copy from copyById is
 * changed, and record 11 is fetched again so the output shows whether the change reached it.
 */
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import oen.game.csv.loader.CSVLoader;
import oen.game.csv.loader.CSVManager;
import oen.game.csv.loader.annotation.CSVField;

/**
 * Reads example/heroes.csv with CSVLoader and CSVManager. Run it from the project's root.
 */
public class Example {
	public static class Hero implements Serializable {
		@CSVField(id = true)
		Integer id;
		@CSVField(value = "parent", parentId = true)
		Integer parentId;
		@CSVField(value = "group", groupId = true)
		Integer groupId;
		@CSVField("Hero Name")
		String name;
		@CSVField(idx = 4, dft = "100")
		Integer hp;
		@CSVField(split = ";")
		List<Integer> skills;
		Map<String, Integer> stats;

		@Override
		public String toString() {
			return "Hero{id=" + id + ", parentId=" + parentId + ", groupId=" + groupId + ", name=" + name + ", hp=" + hp
					+ ", skills=" + skills + ", stats=" + stats + "}";
		}
	}

	public static void main(String[] args) throws Exception {
		// This is a relative path, so Java resolves it against the working directory.
		String path = "example/heroes.csv";
		System.out.println("CSVLoader.read:");
		CSVLoader.read(path, Hero.class).forEach(System.out::println);

		CSVManager<Hero> manager = CSVManager.of(path, Hero.class);
		System.out.println("fetchById(12): " + manager.fetchById(12));
		System.out.println("fetchChildByParentId(11): " + manager.fetchChildByParentId(11));
		System.out.println("fetchGroupByGroupId(2): " + manager.fetchGroupByGroupId(2));

		// The copy's name and skills are changed before fetchById(11) is printed, so the two lines
		// can be compared.
		Hero copy = manager.copyById(11);
		copy.name = "Changed";
		copy.skills.add(99);
		System.out.println("changed copyById(11): " + copy);
		System.out.println("cached fetchById(11): " + manager.fetchById(11));
	}
}
