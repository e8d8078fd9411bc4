// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.utils;

import java.util.function.Supplier;

public class Runner {
	/**
	 * The supplier's result, or dft when it throws or gives null.
	 */
	public static <T> T safeRun(Supplier<T> supplier, T dft) {
		try {
			T result = supplier.get();
			return result == null ? dft : result;
		} catch (Exception e) {
			return dft;
		}
	}
}
