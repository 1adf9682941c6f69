/*
 * Contract for objects rendered for an entity at a position, with visibility, looping, hit
 * testing, update and reset.
 */
package unnamed;

public interface Drawable
{
	public abstract void render(Entity entity, int x, int y, int i);
	public abstract boolean isVisible();
	public abstract boolean isLooping();
	public abstract boolean hitTest(int x, int y, int i);
	public abstract boolean isActive();
	public abstract void update();
	public abstract void reset2();
}
