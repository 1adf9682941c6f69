/*
 * A trigger actor that reads a target id, two offsets and two mode bytes after its base data.
 * While its age is zero and the current player touches it, it either activates that target in the
 * scene or reloads the scene.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Trigger2 extends GameObject2 {
	private int targetId;
	private int offsetX;
	private int offsetY;
	private int flags2;

	public Trigger2(final AnimatedObject descriptor) {
		super(descriptor);
	}

	@Override
	public final void reset() {
		super.reset();
		this.age = 0;
	}

	public final void onUnload() {
		switch (this.age) {
			case 0: {
				if (!this.collidesWith(GameScreen.currentPlayer(), 0)) {
					break;
				}
				if (this.type == 0) {
					this.scene.activate(this.targetId, this.offsetX, this.offsetY, this.flags2);
					return;
				}
				if (this.type == 1) {
					this.scene.reloadScene();
					break;
				}
				break;
			}
		}
	}

	@Override
	public final void load(final DataInputStream dataInputStream, final SpriteScene scene) throws IOException {
		super.load(dataInputStream, scene);
		// The reads follow the stream layout: an int target, two shorts, then two bytes, the last
		// of which selects the action in onUnload.
		this.targetId = dataInputStream.readInt();
		this.offsetX = dataInputStream.readShort();
		this.offsetY = dataInputStream.readShort();
		this.flags2 = dataInputStream.readByte();
		this.type = dataInputStream.readByte();
	}
}
