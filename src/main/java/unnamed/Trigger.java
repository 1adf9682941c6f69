package unnamed;

/**
 * {@link ActionScript} created with index -1 and no variable store,
 * carrying extra settings fields.
 */
public final class Trigger extends ActionScript {

	public int speed;
	public int jumpHeight;
	public int damage;
	public int range;
	public int cooldown;
	public int count;
	public boolean looping;
	public boolean flipped;
	public boolean visible;

	public Trigger(String group, int type, EventDispatcher parent, VariableStore owner) {
		// type and owner are not used. The script always gets index -1 and no variable store, and
		// the extra fields stay at their defaults.
		super(group, -1, parent, null);
	}
}
