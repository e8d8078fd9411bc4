// Stand-in for the maker's common library (im.oen.boot.common), which cannot be had here.
package im.oen.boot.common.data;

/**
 * Common superclass of data classes. Nothing of it is called.
 */
public class Base {
}
