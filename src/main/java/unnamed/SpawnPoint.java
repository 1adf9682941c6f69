/*
 * A trigger sprite whose extra stream data is read after the base Sprite2 fields: an int id, two
 * shorts, a byte, and a byte that overwrites typeId. While animState is 0 and typeId is 0, every
 * frame the actor collides with it calls scene.drawBox with those values. activate stops this by
 * setting animState to 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 出生点精灵类
 */
public final class SpawnPoint extends Sprite2
{
	/* 区域数据ID */
	public int spawnId;

	public int layer2;

	public int spawnX2;

	public int spawnY2;

	public SpawnPoint(AnimResource resource)
	{
		super(resource);
	}

	public final void resetState()
	{
		super.resetState();
		animState = 0;
	}

	public final void onUpdate()
	{
		switch (animState)
		{
			case 0:
			{
				/* 角色进入区域后，通知场景 */
				if (collidesWith(GameState.getCurrentActor(), 0) && typeId == 0)
				{
					scene.drawBox(spawnId, spawnX2, spawnY2, layer2);
				}

			} break;
		}
	}

	public final void activate() { animState = 1; }

	public final void load(DataInputStream inputStream, GameWorld gameWorld) throws IOException
	{
		super.load(inputStream, gameWorld);
		readSpawnData(inputStream);
	}

	/**
	 * 读取出生点信息
	 *
	 * @throws IOException
	 */
	public final void readSpawnData(DataInputStream inputStream) throws IOException
	{
		spawnId = inputStream.readInt();
		spawnX2 = inputStream.readShort();
		spawnY2 = inputStream.readShort();
		layer2 = inputStream.readByte();
		typeId = inputStream.readByte();
	}

}
