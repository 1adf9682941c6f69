/*
 * Loads the game's data in numbered steps, builds the touch buttons of the world map and draws
 * that map, plays music, and classifies items. Resources are fetched through the shared
 * ResourceCache instance and kept in static fields for other classes. loadStage is meant to be
 * called with stages 0 to 9 in turn; step 1 fills the equipment, goods, skill and text tables that
 * the getItem lookups read later. Binary .xdb tables are read with DataInputStream: a one-byte
 * count, then that many fixed-layout records.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class GameLoader {
	public static SpriteSheet menuSprite;
	public static SpriteSheet battleSprite;
	public static SpriteSheet bannerSprite;
	public static SpriteSheet iconSprite;
	public static SpriteSheet buttonSprite;
	public static Animation effectAnim;
	public static Animation hitAnim;
	public static Animation idleAnim;
	public static Animation stepAnim;
	public static Animation flashAnim;
	public static Animation cursorAnim;
	private static Animation mapAnim;
	public static int fontHeight;
	public static int cjkCharWidth;
	/**
	 * Filled in step 3 with 2400 copies of one colour value.
	 */
	public static int[] colorCache;
	/**
	 * Filled in step 3 with 324 copies of the same colour value as colorCache.
	 */
	private static int[] paletteCache;
	/**
	 * Stays null until startMusic runs, so playSound and stopSound check it first.
	 */
	public static SoundPlayer soundPlayer;
	private static final String[] soundPaths = new String[]{"/res/sound/base.mid", "/res/sound/begin.mid", "/res/sound/boss.mid", "/res/sound/city.mid", "/res/sound/desert.mid", "/res/sound/die.mid", "/res/sound/point.mid", "/res/sound/sound1.mid"};
	private static TouchButton[] mapButtons;
	/**
	 * Map id of the highlighted map; -1 matches no row of mapButtonLayout, so drawMap then draws
	 * every button in its normal frame.
	 */
	public static int selectedMapId = -1;
	// each row: map id, x, y
	private static int[][] mapButtonLayout = new int[][]{ {0, 0, 322}, {1, 0, 376}, {2, 165, 376}, {3, 165, 322}, {4, 82, 403}, {5, 0, 403}, {6, 165, 403}, {7, 82, 322}, {8, 0, 349}, {9, 82, 349}, {10, 165, 349}, {11, 82, 376}, {12, 0, 290}, {13, 210, 290}};
	// each row: normal frame, selected frame
	private static int[][] mapButtonFrames = new int[][]{ {0, 1}, {12, 13}, {16, 17}, {4, 5}, {20, 21}, {18, 19}, {22, 23}, {2, 3}, {6, 7}, {8, 9}, {10, 11}, {14, 15}};
	/**
	 * Step 1 loads one .xeq equipment file for each of these ids.
	 */
	public static final int[] equipIds = new int[]{ 3, 16, 21, 25, 43, 47, 48, 50};
	/**
	 * Its length of 9 sets how many skill files loadSkills reads, named 0 to 8.
	 */
	public static Skill[] skills = new Skill[9];
	public static int spareCounter;
	public static int spareIndex;
	/**
	 * These three arrays hold the raw StrengthData columns before they are split into two-column
	 * tables in GameData.
	 */
	private static int[] strengthFirst;
	private static int[] strengthSecond;
	private static int[] strengthThird;
	public static String[] gameText;

	// loads one step of the game data; returns true after the last step
	public static boolean loadStage(int stage) {
		// Stages other than 0 to 9 match no case and return false without loading anything.
		switch(stage) {
		case 0:
			ResourceCache.getInstance().load("/spt/8.xsp");
			GameLoader.battleSprite = (SpriteSheet) ResourceCache.getInstance().load("/spt/14.xsp");
			// Only the first run creates the main actor, so repeating stage 0 keeps the actor
			// already in play.
			if(GameState.mainActor == null) {
				PropData selfData = (PropData) ResourceCache.getInstance().load("/prop/self/7000.xut");
				GameState.mainActor = (MainActor) PropFactory.getInstance().create(selfData);
			}
			break;
		case 1:
			// The five .xdb readers each catch and print their own exceptions, so a bad table does
			// not stop the rest of this step.
			loadActorData();
			loadStrengthData();
			loadGamePrompts();
			loadMonsterInfo();
			loadBigMapInfo();
			int equipIndex = 0;
			while(equipIndex < GameLoader.equipIds.length) {
				PropData equipData = (PropData) ResourceCache.getInstance().load("/prop/equip/" + GameLoader.equipIds[equipIndex] + ".xeq");
				Equipment equipment = (Equipment) PropFactory.getInstance().create(equipData);
				// Each equipment is registered under the id read from its own data, not under its
				// place in equipIds.
				Equipment.register(equipment.data.id, equipment);
				
				++equipIndex;
			}

			GameLoader.loadGoods();
			GameLoader.loadSkills();
			GameLoader.loadGameText();
			break;
		case 2:
			SceneController.prepare();
			break;
		case 3:
			GameLoader.menuSprite = (SpriteSheet) ResourceCache.getInstance().load("/spt/15.xsp");
			TextRenderer renderer = TextRenderer.getInstance();
			GameLoader.fontHeight = renderer.font.getHeight();
			// Width of one CJK character in the current font.
			GameLoader.cjkCharWidth = renderer.font.charWidth('你');
			GameLoader.colorCache = new int[2400];
			int colorIndex = 0;
			// Fills every slot with one value; colorCache is public, so other classes read these
			// 2400 entries.
			while(colorIndex < GameLoader.colorCache.length) {
				GameLoader.colorCache[colorIndex] = 0x99161616;
				++colorIndex;
			}

			GameLoader.paletteCache = new int[324];
			int paletteIndex = 0;
			while(paletteIndex < GameLoader.paletteCache.length) {
				GameLoader.paletteCache[paletteIndex] = 0x99161616;
				++paletteIndex;
			}
			break;
		case 4:
			// Results not stored here are only preloaded into the cache for later lookups.
			ResourceCache.getInstance().preload("/ani/16.xan");
			GameLoader.cursorAnim = (Animation) ResourceCache.getInstance().preload("/ani/43.xan");
			ResourceCache.getInstance().preload("/spt/50.xsp");
			ResourceCache.getInstance().preload("/spt/51.xsp");
			ResourceCache.getInstance().preload("/spt/52.xsp");
			ResourceCache.getInstance().preload("/spt/53.xsp");
			ResourceCache.getInstance().preload("/spt/54.xsp");
			ResourceCache.getInstance().preload("/spt/66.xsp");
			GameLoader.iconSprite = (SpriteSheet) ResourceCache.getInstance().load("/spt/17.xsp");
			GameLoader.buttonSprite = (SpriteSheet) ResourceCache.getInstance().load("/spt/16.xsp");
			GameLoader.effectAnim = (Animation) ResourceCache.getInstance().load("/ani/52.xan");
			GameLoader.hitAnim = (Animation) ResourceCache.getInstance().load("/ani/53.xan");
			GameLoader.idleAnim = (Animation) ResourceCache.getInstance().load("/ani/51.xan");
			GameLoader.stepAnim = (Animation) ResourceCache.getInstance().preload("/ani/40.xan");
			GameLoader.flashAnim = (Animation) ResourceCache.getInstance().preload("/ani/64.xan");
			ResourceCache.getInstance().preload("/ani/65.xan");
			break;
		case 5:
			// Steps 5 to 9 preload animation files by number, split across frames; the ranges skip
			// some numbers, e.g. 14, 29 and 33 to 35 are never loaded.
			GameLoader.loadAnimRange(0, 13);
			break;
		case 6:
			GameLoader.loadAnimRange(15, 28);
			break;
		case 7:
			GameLoader.loadAnimRange(30, 32);
			GameLoader.loadAnimRange(36, 45);
			break;
		case 8:
			GameLoader.loadAnimRange(46, 47);
			GameLoader.loadAnimRange(49, 54);
			GameLoader.loadAnimRange(56, 60);
			break;
		case 9:
			GameLoader.loadAnimRange(61, 61);
			GameLoader.loadAnimRange(64, 65);
			GameLoader.loadAnimRange(67, 68);
			// The last step reports completion so the caller can stop stepping.
			return true;
		}

		return false;
	}

	public static void initMapButtons() {
		// Buttons 0 to 11 are the map entries, 12 and 13 are small buttons, and 14 and 15 are
		// larger buttons carrying the same ids 12 and 13; all share one handler.
		GameLoader.mapButtons = new TouchButton[16];
		TouchManager touchManager = TouchManager.getInstance();
		ButtonHandler handler = new ButtonHandler();
		int index;
		for(index = 0; index < 12; ++index) {
			GameLoader.mapButtons[index] = new TouchButton(index, handler);
			// Row index equals map id for these rows, so button i sits at layout row i with a
			// fixed 75 by 17 size.
			GameLoader.mapButtons[index].setBounds(GameLoader.mapButtonLayout[index][1], GameLoader.mapButtonLayout[index][2], 75, 17);
			touchManager.addButton(GameLoader.mapButtons[index]);
		}

		GameLoader.mapButtons[12] = new TouchButton(12, handler);
		GameLoader.mapButtons[12].setBounds(32, 244, 30, 20);
		touchManager.addButton(GameLoader.mapButtons[12]);
		GameLoader.mapButtons[13] = new TouchButton(13, handler);
		GameLoader.mapButtons[13].setBounds(178, 244, 30, 20);
		touchManager.addButton(GameLoader.mapButtons[13]);
		GameLoader.mapButtons[14] = new TouchButton(12, handler);
		// Rows 12 and 13 of mapButtonLayout are used only here; drawMap's loop stops at row 11.
		GameLoader.mapButtons[14].setBounds(GameLoader.mapButtonLayout[12][1], GameLoader.mapButtonLayout[12][2], 30, 30);
		touchManager.addButton(GameLoader.mapButtons[14]);
		GameLoader.mapButtons[15] = new TouchButton(13, handler);
		GameLoader.mapButtons[15].setBounds(GameLoader.mapButtonLayout[13][1], GameLoader.mapButtonLayout[13][2], 30, 30);
		touchManager.addButton(GameLoader.mapButtons[15]);

		try {
			// Animation 75 is what drawMap draws; any failure to preload it is swallowed so the
			// buttons stay registered.
			GameLoader.loadAnimRange(75, 75);
		}
		catch(Exception ignored) {
		}
	}

	public static final void drawMap(Graphics graphics) {
		// Clips to the full 240 by 428 area, then blacks out the strip from y = 320 (0x140) down
		// 108 pixels to the bottom edge before drawing the map buttons.
		graphics.setClip(0, 0, 240, 428);
		graphics.setColor(0);
		graphics.fillRect(0, 0x140, 240, 108);
		GameLoader.mapAnim = (Animation) ResourceCache.getInstance().load("/ani/75.xan");
		int index;
		// Loops over the 12 frame rows, so only layout rows 0 to 11 are drawn. Example: with
		// selectedMapId 3, row 3 draws frame 5 at (165, 322) while the other rows draw their first
		// frame.
		for(index = 0; index < GameLoader.mapButtonFrames.length; ++index) {
			if(GameLoader.selectedMapId == GameLoader.mapButtonLayout[index][0]) {
				GameLoader.mapAnim.draw(graphics, GameLoader.mapButtonLayout[index][1], GameLoader.mapButtonLayout[index][2], GameLoader.mapButtonFrames[index][1], 0, 0);
			}
			else {
				GameLoader.mapAnim.draw(graphics, GameLoader.mapButtonLayout[index][1], GameLoader.mapButtonLayout[index][2], GameLoader.mapButtonFrames[index][0], 0, 0);
			}
		}
	}

	/**
	 * Both bounds are inclusive: loadAnimRange(30, 32) preloads 30, 31 and 32.
	 */
	private static void loadAnimRange(int first, int last) {
		int index = first;
		while(index <= last) {
			ResourceCache.getInstance().preload("/ani/" + index + ".xan");
			++index;
		}
	}

	public static void startMusic() {
		// The player is given all eight MIDI paths; play's sound argument is passed straight
		// through to it.
		GameLoader.soundPlayer = SoundPlayer.create(1, GameLoader.soundPaths);
		GameLoader.soundPlayer.setVolume(40);
	}

	public static void playSound(int sound, int mode) {
		if(GameLoader.soundPlayer != null) {
			GameLoader.soundPlayer.play(sound, mode);
		}
	}

	public static void stopSound() {
		if(GameLoader.soundPlayer != null) {
			GameLoader.soundPlayer.stop();
		}
	}

	/**
	 * Always resets SceneController.resultFlag to -1 and sets it to 1 only when category 2 is
	 * seen, whether or not the game mode is active.
	 */
	public static int getItemType(int category, int itemId) {
		int modeType;
		int type = 0;
		SceneController.resultFlag = -1;
		// While GameMode is active the item id is ignored: category 2 gives 5 and every other
		// category gives 1.
		if(GameMode.getInstance().isActive()) {
			if(category == 2) {
				modeType = 5;
				SceneController.resultFlag = 1;
			}
			else {
				modeType = 1;
			}

			return modeType;
		}

		switch(category) {
		case 0: {
			type = 1;
			break;
		}
		case 1: {
			// Item ids in category 1 that match no case below keep type 0, the same as ids 37 to
			// 43 and 58 to 62; any category other than 0, 1 and 2 also returns 0.
			switch(itemId) {
			case 63: 
			case 44: 
			case 36: 
			case 12: {
				type = 2;
				break;
			}
			case 0: 
			case 1: 
			case 2: 
			case 3: 
			case 4: 
			case 5: 
			case 15: 
			case 16: 
			case 17: 
			case 18: 
			case 19: 
			case 20: 
			case 21: 
			case 22: 
			case 23: 
			case 24: 
			case 25: 
			case 26: 
			case 27: 
			case 28: {
				type = 3;
				break;
			}
			case 56: 
			case 57: 
			case 55: 
			case 54: 
			case 53: 
			case 52: 
			case 51: 
			case 50: 
			case 49: 
			case 48: 
			case 47: 
			case 46: 
			case 45: 
			case 35: 
			case 34: 
			case 33: 
			case 32: 
			case 31: 
			case 30: 
			case 29: 
			case 14: 
			case 13: 
			case 11: 
			case 10: 
			case 9: 
			case 8: 
			case 7: 
			case 6: {
				type = 4;
				break;
			}
			case 62: 
			case 61: 
			case 60: 
			case 59: 
			case 58: 
			case 43: 
			case 42: 
			case 41: 
			case 40: 
			case 39: 
			case 38: 
			case 37: {
				type = 0;
				break;
			}
			case 99: 
			case 98: {
				type = 6;
				break;
			}
			}

			break;
		}
		case 2: {
			type = 5;
			SceneController.resultFlag = 1;
			break;
		}
		}

		return type;
	}

	private static void loadGoods() {
		// Goods ids run 1000 to 1023 inclusive, 24 files in all, each registered under the id in
		// its own data.
		int goodsId = 1000;
		while(goodsId <= 1023) {
			PropData goodsData = (PropData) ResourceCache.getInstance().load("/prop/goods/" + goodsId + ".xtm");
			Goods goods = (Goods) PropFactory.getInstance().create(goodsData);
			Goods.register(goods.data.id, goods);
			++goodsId;
		}
	}

	private static void loadSkills() {
		Skill skill = null;
		String path = null;
		int index = 0;
		while(index < GameLoader.skills.length) {
			path = "/prop/skill/" + index + ".xsk";
			// The cached object is cast to Skill directly, with no factory step as used for goods
			// and equipment.
			skill = (Skill) ResourceCache.getInstance().load(path);
			GameLoader.skills[index] = skill;
			++index;
		}
	}

	public static Item getItem(int itemId) {
		Item item;
		// Only id 3 is looked up among goods; every other id goes to the equipment registry.
		if(itemId == 3) {
			item = Goods.find(itemId);
		}
		else {
			item = Equipment.find(itemId);
		}

		return item;
	}

	public static Item getItemFromPool(int itemId) {
		Item item;
		if(itemId == 3) {
			item = Goods.find(itemId);
		}
		else {
			// Same split as getItem, but equipment comes through Equipment.obtain instead of
			// Equipment.find.
			item = Equipment.obtain(itemId);
		}

		return item;
	}

	private static void loadActorData() {
		String path = "/res/text/MainActor.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			// The count is one unsigned byte, so 0 to 255 records; each record is five big-endian
			// ints, one per stat array.
			int count = stream.readByte() & 0xFF;
			MainActor.firstStats = new int[count];
			MainActor.secondStats = new int[count];
			MainActor.thirdStats = new int[count];
			MainActor.fourthStats = new int[count];
			MainActor.fifthStats = new int[count];
			MainActor.statCount = count;
			int index = 0;
			while(index < count) {
				MainActor.firstStats[index] = stream.readInt();
				MainActor.secondStats[index] = stream.readInt();
				MainActor.thirdStats[index] = stream.readInt();
				MainActor.fourthStats[index] = stream.readInt();
				MainActor.fifthStats[index] = stream.readInt();
				++index;
			}

			stream.close();
		}
		catch(Exception ex) {
			// A missing resource or short file is only printed; arrays allocated before the
			// failure stay in place, partly filled.
			System.out.println(ex.toString());
		}
	}

	private static void loadStrengthData() {
		String path = "/res/text/StrengthData.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			// Each record holds three ints, one per strength array, read in interleaved order.
			int count = stream.readByte() & 0xFF;
			GameLoader.strengthFirst = new int[count];
			GameLoader.strengthSecond = new int[count];
			GameLoader.strengthThird = new int[count];
			// Each table gets count / 2 rows of two values; an odd count leaves no row for the
			// last entry, so its write throws and the catch below ends the load.
			GameData.strengthTableFirst = new int[count / 2][2];
			GameData.strengthTableSecond = new int[count / 2][2];
			GameData.strengthTableThird = new int[count / 2][2];
			int index = 0;
			while(index < count) {
				GameLoader.strengthFirst[index] = stream.readInt();
				GameLoader.strengthSecond[index] = stream.readInt();
				GameLoader.strengthThird[index] = stream.readInt();
				++index;
			}

			// even entries go to column 0, odd entries to column 1
			int evenRow = 0;
			int oddRow = 0;
			int pos = 0;
			// Example with count 4: positions 0, 1, 2 and 3 land in [0][0], [0][1], [1][0] and
			// [1][1].
			while(pos < GameLoader.strengthFirst.length) {
				if(pos % 2 == 0) {
					GameData.strengthTableFirst[evenRow][0] = GameLoader.strengthFirst[pos];
					++evenRow;
				}
				else {
					GameData.strengthTableFirst[oddRow][1] = GameLoader.strengthFirst[pos];
					++oddRow;
				}

				++pos;
			}

			// evenRow must be reset here because the first loop left it at count / 2.
			evenRow = 0;
			int secondOddRow = 0;
			int secondPos = 0;
			while(secondPos < GameLoader.strengthSecond.length) {
				if(secondPos % 2 == 0) {
					GameData.strengthTableSecond[evenRow][0] = GameLoader.strengthSecond[secondPos];
					++evenRow;
				}
				else {
					GameData.strengthTableSecond[secondOddRow][1] = GameLoader.strengthSecond[secondPos];
					++secondOddRow;
				}

				++secondPos;
			}

			int thirdEvenRow = 0;
			int thirdOddRow = 0;
			int thirdPos = 0;
			while(thirdPos < GameLoader.strengthThird.length) {
				if(thirdPos % 2 == 0) {
					GameData.strengthTableThird[thirdEvenRow][0] = GameLoader.strengthThird[thirdPos];
					++thirdEvenRow;
				}
				else {
					GameData.strengthTableThird[thirdOddRow][1] = GameLoader.strengthThird[thirdPos];
					++thirdOddRow;
				}

				++thirdPos;
			}

			stream.close();
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

	private static void loadGamePrompts() {
		String path = "/res/text/GamePrompt.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			int count = stream.readByte() & 0xFF;
			GameState.prompts = new String[count];
			int index = 0;
			while(index < count) {
				// readUTF reads a two-byte length followed by modified UTF-8 text.
				GameState.prompts[index] = stream.readUTF();
				++index;
			}

			stream.close();
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

	private static void loadMonsterInfo() {
		String path = "/res/text/MonsterInfo.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			int count = stream.readByte() & 0xFF;
			GameData.monsterIds = new int[count];
			GameData.monsterNames = new String[count];
			GameData.monsterCount = count;
			int index = 0;
			while(index < count) {
				// Ids and names are parallel arrays: entry i of monsterNames belongs to entry i of
				// monsterIds.
				GameData.monsterIds[index] = stream.readInt();
				GameData.monsterNames[index] = stream.readUTF();
				++index;
			}

			stream.close();
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

	private static void loadBigMapInfo() {
		String path = "/res/text/BigMapInfo.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			int count = stream.readByte() & 0xFF;
			GameData.mapNames = new String[count];
			GameData.mapDescriptions = new String[count];
			int index = 0;
			while(index < count) {
				// Each record is a name string followed by its description string.
				GameData.mapNames[index] = stream.readUTF();
				GameData.mapDescriptions[index] = stream.readUTF();
				++index;
			}

			stream.close();
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}

	private static void loadGameText() {
		String path = "/res/text/GameText.xdb";
		try {
			DataInputStream stream = new DataInputStream(new String().getClass().getResourceAsStream(path));
			int count = stream.readByte() & 0xFF;
			// Readers index gameText by the position of each string in the file.
			GameLoader.gameText = new String[count];
			int index = 0;
			while(index < count) {
				GameLoader.gameText[index] = stream.readUTF();
				++index;
			}

			stream.close();
		}
		catch(Exception ex) {
			System.out.println(ex.toString());
		}
	}
}
