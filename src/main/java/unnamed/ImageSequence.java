/*
 * Holds one or more LCDUI Images decoded from a single byte buffer. readData must run first to
 * fill rawData. loadFrames decodes that buffer as the only frame. loadSpriteSheet decodes it as
 * frame 0, then overwrites a slice of the buffer with each chunk of spriteBase to decode the
 * remaining frames. uploadTexture stores frame 0 after ImageUtil.toGrayscale, and dispose drops
 * the frames and that image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 图象序列资源类。
 *
 * 一个资源包括一个或多个由同一份图象数据生成的帧。
 */
public final class ImageSequence extends Resource
{
	/* 图象序列的帧 */
	public javax.microedition.lcdui.Image[] frames;

	/* 由第一帧生成的处理后图象 */
	public javax.microedition.lcdui.Image scaledFrame;

	/* 帧的宽度 */
	public int frameWidth;

	/* 帧的高度 */
	public int frameHeight;

	/* 原始图象数据 */
	private byte[] rawData;

	/**
	 * 构建一个图象序列资源
	 * @param resourceName   资源名
	 * @param resourceType  资源类型
	 * @param resourceSize  资源的预期大小
	 */
	public ImageSequence(String resourceName, int resourceType, int resourceSize)
	{
		super(resourceName, resourceType, resourceSize);
	}

	/**
	 * 在大小给定的情况下读取资源数据
	 * @throws java.io.IOException
	 */
	public void readData(DataInputStream inputStream) throws IOException
	{
		// The buffer holds version minus 14 bytes. A value below 14 makes the allocation throw,
		// and loadSpriteSheet subtracts the same 14 from its offset.
		rawData = new byte[version - 14];
		inputStream.readFully(rawData);
	}

	/**
	 * 由原始数据生成单帧的图象序列
	 *
	 * @throws IOException
	 */
	public void loadFrames() throws IOException
	{
		frames = new javax.microedition.lcdui.Image[1];
		frames[0] = javax.microedition.lcdui.Image.createImage(rawData, 0, rawData.length);
		frameWidth = frames[0].getWidth();
		frameHeight = frames[0].getHeight();
	}

	/**
	 * 切成片或者帧的图象序列资源
	 *
	 * @param spriteBase -切成片的基本数据
	 * @param offset       - 偏移
	 * @param frameSize    - 切成片的大小
	 * @param frameCount   -切成片的计数
	 */
	public void loadSpriteSheet(byte[] spriteBase, int offset, int frameSize, int frameCount)
	{
		int idx;

		frames = new javax.microedition.lcdui.Image[frameCount];

		// Frame 0 is decoded before any patching, while rawData still holds the bytes read from
		// the stream.
		frames[0] = javax.microedition.lcdui.Image.createImage(rawData, 0, rawData.length);
		for (int i = 1; i < frameCount; i++)
		{
			idx = i - 1;
			// Frame i is built from chunk i-1 of spriteBase, copied over rawData at offset minus
			// 14. rawData is changed in place, so it ends holding the last frame's bytes.
			System.arraycopy(spriteBase, idx * frameSize, rawData, offset - 14, frameSize);
			frames[i] = javax.microedition.lcdui.Image.createImage(rawData, 0, rawData.length);
		}

		// Width and height are taken from frame 0 only.
		frameWidth = frames[0].getWidth();
		frameHeight = frames[0].getHeight();
	}

	/**
	 * 由第一帧生成处理后的图象
	 */
	public void uploadTexture()
	{
		scaledFrame = ImageUtil.getInstance().toGrayscale(frames[0]);
	}

	/**
	 * 释放全部帧
	 */
	public void dispose()
	{
		// frames must already be loaded by loadFrames or loadSpriteSheet, since frames.length is
		// read here.
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = null;
		}
		frames = null;
		releaseTexture();
		frameWidth = 0;
		frameHeight = 0;
		super.dispose();
	}

	/**
	 * 释放处理后的图象
	 */
	public void releaseTexture()
	{
		scaledFrame = null;
	}
}
