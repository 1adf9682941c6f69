/*
 * Copies stat values from its Snapshot sprite data into its own fields once, at construction. The
 * copy is crosswise: for example, frameWidth takes the snapshot's health and health takes its
 * speed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Object that copies its stat values from its {@link Snapshot} data.
 * Extends {@link GameObject2}.
 */
public class BaseActor extends GameObject2 {

	public Snapshot spriteData;
	public int frameWidth;
	public int baseFrame;
	public int numFrames;
	public int health;
	public int attack;
	public int defence;
	public int baseSpeed;
	public int size;

	public BaseActor(AnimatedObject def) {
		super(def);

		// Casts the inherited spriteData to Snapshot and throws ClassCastException if it is
		// another type. Later changes to the snapshot are not reflected in these fields.
		spriteData = (Snapshot) super.spriteData;
		frameWidth =  spriteData.health;
		baseFrame =  spriteData.attack;
		numFrames = spriteData.spawnX;
		health =  spriteData.speed;
		attack =  spriteData.level;
		defence =  spriteData.exp;
		baseSpeed =  spriteData.defence;
		size =  spriteData.size;
	}

	/**
	 * Only delegates; no fields of this class are read from the stream.
	 */
	public void load(DataInputStream dis, SpriteScene scene) throws IOException {
		super.load(dis, scene);
	}


}
