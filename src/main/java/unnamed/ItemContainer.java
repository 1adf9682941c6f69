/*
 * A sprite whose load reads two lists from the stream after the base Sprite2 data. Placed objects
 * are each passed to scene.drawRegion, and item ids are resolved through scene.getLinkedItem and
 * appended to items. refreshItems runs after setScene and after each updatePhysics step, and does
 * nothing in this class. pickStateIndex and the two has tests read the AnimProperties view of the
 * resource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 可容纳物品记录的精灵对象
 */
public class ItemContainer extends Sprite2
{
	/* 引用当前的资源 */
	public AnimProperties level;
	/* 关联的物品记录 */
	public java.util.Vector items;
	public int counter;
	public boolean dirty;

	/**
	 * 建立一个新的容器对象
	 * @param resource  对象资源
	 */
	public ItemContainer(AnimResource resource)
	{
		super(resource);
		level = (AnimProperties) resource;
		// Capacity 500 is only the Vector's initial size, and addItem can grow it.
		items = new java.util.Vector(500);
	}

	/**
	 * 设置当前对象所在的世界
	 * @param gameWorld -- 当前世界
	 */
	public void setScene(GameWorld gameWorld)
	{
		super.setScene(gameWorld);
		refreshItems(); /* 刷新当前的物品 */
	}

	/**
	 * 按优先级选择当前对象的状态，返回对应的编号
	 */
	public final int pickStateIndex(int i)
	{
		int itemId = 3;

		// i is the lowest priority allowed. A task gives 1, a sound name 4 and a texture name 3.
		// For example, i = 1 skips the task check, and i = 3 always gives 0.
		if (TaskManager.getInstance().hasTaskFor(this) && (i <= 0))
			itemId = 0;
		else if ( hasSprite() && (i <= 1))
			itemId = 1;
		else if (hasTextureName() && (i <= 2))
			itemId = 2;

		switch (itemId)
		{
			case 0:
				return 1;
			case 1:
				return 4;
			case 2:
				return 3;
		}

		return 0;
	}

	/**
	 * 测试当前的对象是否指定了纹理
	 * @return
	 */
	public boolean hasTextureName()
	{
		return (level.textureName != null);
	}

	/**
	 * 测试当前的对象是否指定了声音
	 * @return
	 */
	public final boolean hasSprite()
	{
		return (level.soundName != null);
	}

	/**
	 * 从输入流中加载对象
	 * @param inputStream   输入流
	 * @param gameWorld        游戏世界
	 * @throws IOException
	 */
	public final void load(DataInputStream inputStream, GameWorld gameWorld) throws IOException
	{
		super.load(inputStream, gameWorld);
		// The call order follows the stream layout: object records first, then item records.
		readObjects(inputStream);
		readItems(inputStream);
	}

	/**
	 * 从输入流中读取对象，以及创建对象
	 *
	 * @throws java.io.IOException
	 */
	public final void readObjects(DataInputStream inputStream) throws IOException
	{
		byte objectCount;

		// The count is a signed byte, so zero or any byte above 127 means no records. Each record
		// is 11 bytes: one byte and five shorts.
		if ((objectCount = inputStream.readByte()) <= 0) { return; }

		for (int index = 0; index < objectCount; index++)
		{
			// 读取一部分静态数据
			byte level = inputStream.readByte();
			short x = inputStream.readShort();
			short y = inputStream.readShort();
			short level1 = inputStream.readShort();
			short level2 = inputStream.readShort();
			short objectId = inputStream.readShort();
			scene.drawRegion(objectId, level, x, y, level1, level2);
		}
	}

	/**
	 * 更新游戏对象
	 */
	public void updatePhysics()
	{
		super.updatePhysics();
		refreshItems();
	}

	/**
	 * 加载物品信息
	 * @param inputStream   输入流
	 * @throws IOException
	 */
	public final void readItems(DataInputStream inputStream) throws IOException
	{
		// Each item record is 3 bytes, a short id and a byte that is skipped. An id that does not
		// resolve is dropped, but its bytes are still consumed.
		short count = inputStream.readByte();
		for (int index = 0; index < count; index++)
		{
			short objectId = inputStream.readShort();
			inputStream.readByte();
			ObjectRecord item;
			// 添加对象到列表项目中
			if ((item = scene.getLinkedItem(objectId)) != null)
			{
				addItem(item);
			}
		}
	}

	/**
	 * 刷新物品列表
	 */
	public void refreshItems()
	{
	}

	/**
	 * 将物品添加到当前容器
	 * @param item
	 */
	public final void addItem(ObjectRecord item)
	{
		items.addElement(item);
	}

	public final String getName()
	{
		return level.label;
	}
}
