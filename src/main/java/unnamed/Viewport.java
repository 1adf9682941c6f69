/*
 * Shared static instance holding public integer bounds and a layer value.
 */
package unnamed;

public final class Viewport {
	public static Viewport instance;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int layer;
}
