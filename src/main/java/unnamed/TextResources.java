/*
 * Loads and holds the game's shared startup resources: sprites, animations, a background image,
 * pixel buffers, data tables read from .xdb files, and a background-music player. loadStage is
 * called with stage numbers 0 through 9 and returns true only after stage 9. Stage 1 reads the
 * binary tables into static arrays on PlayerActor, GameState and GameScene, and builds equipment
 * and goods objects through ResourceCache and ResourceManager. Most results land in public static
 * fields for other classes to read once loading is done. terrainCost maps a tile pair to a
 * movement cost and sets a side flag in GameScreen.lastResult, and the two getEquipInfo methods
 * route a type id to one of two registries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TextResources {
    /** Sprite frames loaded from /spt/15.xsp. */
    public static SpriteFrames titleSprite;
    /** Menu navigation sprite, loaded at stage 0 from /spt/14.xsp. */
    public static SpriteFrames menuSprite;
    public static SpriteFrames effectSprite;
    /** Sprite frames loaded from /spt/17.xsp. */
    public static SpriteFrames battleSprite;
    /** Icon sprite frames loaded from /spt/16.xsp. */
    public static SpriteFrames iconSprite;
    /** Shared background image loaded from /res/spt/69.png. */
    public static Image bgImage;
    /** Animation loaded from /ani/53.xan. */
    public static AnimationData heroAnim;
    /** Animation loaded from /ani/51.xan. */
    public static AnimationData monsterAnim;
    /** Animation loaded from /ani/40.xan. */
    public static AnimationData bossAnim;
    /** Animation loaded from /ani/64.xan. */
    public static AnimationData effectAnim;
    /** Animation loaded from /ani/43.xan. */
    public static AnimationData playerAnim;

    /** Cached font height used throughout the UI. */
    public static int fontHeight;
    /** Width of a typical CJK glyph in the current font; used as a layout reference. */
    public static int chineseCharWidth;
    /** Shared pixel buffer, filled with a translucent colour at stage 3. */
    public static int[] pixelCache;
    /** Second shared pixel buffer, filled with the same colour at stage 3. */
    private static int[] bufferTwo;
    /** Singleton global BGM player created by initMusic(). */
    public static AudioPlayer musicPlayer;
    /** Paths to local MIDI files used by the audio subsystem. */
    private static final String[] soundPaths = new String[]{
        "/res/sound/base.mid", "/res/sound/begin.mid", "/res/sound/boss.mid", 
        "/res/sound/city.mid", "/res/sound/desert.mid", "/res/sound/die.mid", 
        "/res/sound/point.mid", "/res/sound/sound1.mid"};

    /**
     * Creates the shared BGM player with the built-in MIDI tracks.
     */
    public static void initMusic() {
        // Builds the player from the eight MIDI paths in soundPaths at volume 40. updateMusic and
        // pauseMusic check musicPlayer for null, so a call made before this has run does nothing
        // instead of throwing.
        musicPlayer = AudioPlayer.create(1, soundPaths);
        musicPlayer.setVolume(40);
    }

    /**
     * Plays one track inside the global BGM player.
     */
    public static void updateMusic(int trackIndex, int loop) {
        if (musicPlayer != null) {
            musicPlayer.play(trackIndex, loop);
        }
    }

    /**
     * Stops playback on the shared BGM player.
     */
    public static void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop2();
        }
    }

    /**
     * Each id names one file, /prop/equip/<id>.xeq, which stage 1 of loadStage loads and
     * registers. Adding an id here adds one more file that must be present.
     */
    public static final int[] equipIds = new int[]{3, 16, 21, 25, 43, 47, 48, 50};
    /**
     * The nine slots set how many skill files loadSkills reads: indices 0 to 8 come from
     * /prop/skill/0.xsk through 8.xsk, so resizing this array changes that count.
     */
    public static SkillEffectInfo[] skillTable = new SkillEffectInfo[9];
    public static int cameraX;
    public static int cameraY;
    /**
     * These hold the raw strength columns read by loadStrengthData before it splits them into the
     * pair tables on GameState.
     */
    private static int[] strengthFirst;
    private static int[] strengthSecond;
    private static int[] strengthThird;
    /**
     * Filled in stage 1 by loadGameText, so gameText[i] is the i-th string stored in GameText.xdb.
     */
    public static String[] gameText;

    static {
        int[][] weaponSlots = new int[][]{
            {0, 0, 322}, 
            {1, 0, 376}, 
            {2, 165, 376}, 
            {3, 165, 322}, 
            {4, 82, 403}, 
            {5, 0, 403}, 
            {6, 165, 403}, 
            {7, 82, 322}, 
            {8, 0, 349}, 
            {9, 82, 349}, 
            {10, 165, 349}, 
            {11, 82, 376}, 
            {12, 0, 290}, 
            {13, 210, 290}};
        int[][] faceQuadUidPairs = new int[][]{{0, 1}, {12, 13}, {16, 17}, 
            {4, 5}, {20, 21}, 
            {18, 19}, {22, 23}, {2, 3}, {6, 7}, 
            {8, 9}, {10, 11}, {14, 15}};
    }

    /**
     * Both bounds are inclusive: (0, 13) reads 14 files and (61, 61) reads just one, while fromId
     * greater than toId reads none. The returned objects are discarded, so these calls serve only
     * their effect inside ResourceCache.
     */
    private static void loadAnimRange(int fromId, int toId) {
        for (int id = fromId; id <= toId; ++id) {
            ResourceCache.getInstance().loadResourceByName("/ani/" + id + ".xan");
        }
    }

    /**
     * Loads stage-specific resources for one loading phase.
     * Returns true once the last phase has been loaded.
     */
    public static boolean loadStage(int stage) throws IOException {
        // done becomes 1 only in stage 9. Stages 0 through 8 therefore return false, and a number
        // outside 0..9 loads nothing and also returns false.
        int done = 0;
        switch (stage) {
            case 0: {
                AnimatedObject entity;
                // The /spt/8.xsp result is not kept in a field; of the two sprites loaded here,
                // only the menu sprite is stored.
                ResourceCache.getInstance().loadByExtension("/spt/8.xsp");
                menuSprite = (SpriteFrames)ResourceCache.getInstance().loadByExtension("/spt/14.xsp");
                if (GameScene.settings == null) {
                    entity = (AnimatedObject)ResourceCache.getInstance().loadByExtension("/prop/self/7000.xut");
                    GameScene.settings = (PlayerActor)ResourceManager.getInstance().createResource(entity);
                    break;
                }
                break;
            }
            case 1: {
                AnimatedObject entity;
                GameObject weapon;
                // The text tables are read before the equipment objects are created. Each loader
                // catches and prints its own exceptions, so an unreadable .xdb file leaves its
                // tables unset or partly filled and the stage carries on.
                loadEquipData();
                loadStrengthData();
                loadGamePrompts();
                loadMonsterInfo();
                loadBigMapInfo();
                int i = 0;
                while (i < equipIds.length) {
                    // Each equipment file becomes a GameObject registered under
                    // weapon.descriptor.typeId. The key comes from the loaded descriptor, not from
                    // equipIds[i].
                    entity = (AnimatedObject)ResourceCache.getInstance().loadByExtension(new StringBuffer().append("/prop/equip/").append(equipIds[i]).append(".xeq").toString());
                    weapon = (GameObject)ResourceManager.getInstance().createResource(entity);
                    GameObject.register(weapon.descriptor.typeId, weapon);
                    ++i;
                }
                loadGoods();
                loadSkills();
                loadGameText();
                break;
            }
            case 2: {
                GameScreen.preloadAssets();
                break;
            }
            case 3: {
                // Stage 3 reads font metrics from the GameCanvas singleton, so that canvas and its
                // font must already exist when this stage runs.
                titleSprite = (SpriteFrames)ResourceCache.getInstance().loadByExtension("/spt/15.xsp");
                GameCanvas mo = GameCanvas.getInstance();
                fontHeight = mo.font.getHeight();
                chineseCharWidth = mo.font.charWidth('\u4f60');
                // Both buffers get the same colour value in every entry, 3200 and 324 entries
                // respectively. Running this stage again allocates new arrays that replace the
                // earlier ones.
                pixelCache = new int[3200];
                int i = 0;
                while (i < pixelCache.length) {
                    pixelCache[i] = -1726605802;
                    ++i;
                }
                bufferTwo = new int[324];
                i = 0;
                while (i < bufferTwo.length) {
                    bufferTwo[i] = -1726605802;
                    ++i;
                }
                break;
            }
            case 4: {
                // Several files here are loaded only for their effect on ResourceCache and their
                // return values are dropped; the named fields keep the objects they need.
                ResourceCache.getInstance().loadResourceByName("/ani/16.xan");
                playerAnim = (AnimationData)ResourceCache.getInstance().loadResourceByName("/ani/43.xan");
                ResourceCache.getInstance().loadResourceByName("/spt/50.xsp");
                ResourceCache.getInstance().loadResourceByName("/spt/51.xsp");
                ResourceCache.getInstance().loadResourceByName("/spt/52.xsp");
                ResourceCache.getInstance().loadResourceByName("/spt/53.xsp");
                ResourceCache.getInstance().loadResourceByName("/spt/54.xsp");
                ResourceCache.getInstance().loadResourceByName("/spt/66.xsp");
                battleSprite = (SpriteFrames)ResourceCache.getInstance().loadByExtension("/spt/17.xsp");
                iconSprite = (SpriteFrames)ResourceCache.getInstance().loadByExtension("/spt/16.xsp");
                // The background image is created only once, and later runs of stage 4 keep the
                // first Image. Image.createImage throws IOException when the resource cannot be
                // read, and that exception leaves loadStage, unlike the errors of the .xdb
                // loaders, which are caught.
                if (bgImage == null) {
                    String imagePath = "/res/spt/69.png";
                    bgImage = Image.createImage(imagePath);
                }
                heroAnim = (AnimationData)ResourceCache.getInstance().loadByExtension("/ani/53.xan");
                monsterAnim = (AnimationData)ResourceCache.getInstance().loadByExtension("/ani/51.xan");
                bossAnim = (AnimationData)ResourceCache.getInstance().loadResourceByName("/ani/40.xan");
                effectAnim = (AnimationData)ResourceCache.getInstance().loadResourceByName("/ani/64.xan");
                ResourceCache.getInstance().loadResourceByName("/ani/65.xan");
                break;
            }
            case 5: {
                // Stages 5 to 9 load animation ids in inclusive ranges. Ids between the ranges,
                // such as 14, 29, 33 to 35, 48, 52, 55, 62, 63 and 66, are not loaded by these
                // stages.
                loadAnimRange(0, 13);
                break;
            }
            case 6: {
                loadAnimRange(15, 28);
                break;
            }
            case 7: {
                loadAnimRange(30, 32);
                loadAnimRange(36, 45);
                break;
            }
            case 8: {
                loadAnimRange(46, 47);
                loadAnimRange(49, 51);
                loadAnimRange(53, 54);
                loadAnimRange(56, 60);
                break;
            }
            case 9: {
                loadAnimRange(61, 61);
                loadAnimRange(64, 65);
                loadAnimRange(67, 68);
                done = 1;
                break;
            }
        }
        return done != 0;
    }

    public static int terrainCost(int tileX, int tileY) {
        // lastResult is reset to -1 on every call and set to 1 only when the cost comes from tileX
        // 2, so it describes just the latest call.
        GameScreen.lastResult = -1;
        int cost = 0;
        // When the Assets series check returns true, the table below is skipped. tileX 2 gives
        // cost 5 with lastResult 1, and every other tileX gives 1 whatever tileY is.
        if (Assets.getInstance().isN73Series()) {
            if (tileX == 2) {
                cost = 5;
                GameScreen.lastResult = 1;
            } else {
                cost = 1;
            }
            return cost;
        }
        // Outside that mode, tileX 0 costs 1, tileX 2 costs 5, and tileX 1 looks tileY up in the
        // groups below. Any other tileX returns 0.
        switch (tileX) {
            case 0: {
                cost = 1;
                break;
            }
            case 1: {
                // Examples for tileX 1: tileY 12 gives 2, tileY 20 gives 3, tileY 40 gives 0 and
                // tileY 98 gives 6. A tileY found in no group, such as 64 or 70, leaves cost at
                // its initial 0.
                switch (tileY) {
                    case 12:
                    case 36:
                    case 44:
                    case 63: {
                        cost = 2;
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
                        cost = 3;
                        break;
                    }
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57: {
                        cost = 4;
                        break;
                    }
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 58:
                    case 59:
                    case 60:
                    case 61:
                    case 62: {
                        cost = 0;
                        break;
                    }
                    case 98:
                    case 99: {
                        cost = 6;
                        break;
                    }
                }
                break;
            }
            case 2: {
                cost = 5;
                GameScreen.lastResult = 1;
            }
        }
        return cost;
    }

    private static void loadGoods() {
        // Reads goods files 1000 through 1023 inclusive, 24 in all, and registers each Pickup
        // under the type id from its own definition, which need not match the file number.
        int i = 1000;
        while (i <= 1023) {
            AnimatedObject entity = (AnimatedObject)ResourceCache.getInstance().loadByExtension(new StringBuffer().append("/prop/goods/").append(i).append(".xtm").toString());
            Pickup p = (Pickup)ResourceManager.getInstance().createResource(entity);
            Pickup.register(p.definition.typeId, p);
            ++i;
        }
    }

    private static void loadSkills() {
        Object mo = null;
        Object jo = null;
        int i = 0;
        while (i < skillTable.length) {
            String path = new StringBuffer().append("/prop/skill/").append(i).append(".xsk").toString();
            // Index i of skillTable always holds the object loaded from file i, cast to
            // SkillEffectInfo.
            SkillEffectInfo skill = (SkillEffectInfo)ResourceCache.getInstance().loadByExtension(path);
            skillTable[i] = skill;
            ++i;
        }
    }

    /**
     * Type id 3 is looked up through Pickup.getByType, and every other id through
     * GameObject.getGroupTwo. getEquipInfoAlt routes id 3 the same way but sends all other ids to
     * getGroupThree.
     */
    public static InventoryEntry getEquipInfo(int typeId) {
        InventoryEntry info;
        if (typeId == 3) {
            info = Pickup.getByType(typeId);
        } else {
            info = GameObject.getGroupTwo(typeId);
        }
        return info;
    }

    public static InventoryEntry getEquipInfoAlt(int typeId) {
        InventoryEntry info;
        if (typeId == 3) {
            info = Pickup.getByType(typeId);
        } else {
            info = GameObject.getGroupThree(typeId);
        }
        return info;
    }

    /**
     * Loads the per-level actor tables from MainActor.xdb.
     */
    private static void loadEquipData() {
        try {
            // The absolute path is resolved through the String class. When the file is missing,
            // getResourceAsStream returns null, the first read then throws, and the catch below
            // prints the error.
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/MainActor.xdb"));
            // The record count is one unsigned byte, 0 to 255, so a stored byte of -1 reads as
            // 255. That many records follow, each five big-endian ints in the order id, max
            // health, exp needed, base speed, range.
            int levelCount = dis.readByte() & 0xFF;
            PlayerActor.levelIds = new int[levelCount];
            PlayerActor.levelMaxHealth = new int[levelCount];
            PlayerActor.levelExpNeeded = new int[levelCount];
            PlayerActor.levelBaseSpeed = new int[levelCount];
            PlayerActor.levelRange = new int[levelCount];
            // finalLevel is set before any record is read. If the file is cut short, it still
            // reports the full count while the unread entries stay 0.
            PlayerActor.finalLevel = levelCount;
            for (int i = 0; i < PlayerActor.levelIds.length; ++i) {
                PlayerActor.levelIds[i] = dis.readInt();
                PlayerActor.levelMaxHealth[i] = dis.readInt();
                PlayerActor.levelExpNeeded[i] = dis.readInt();
                PlayerActor.levelBaseSpeed[i] = dis.readInt();
                PlayerActor.levelRange[i] = dis.readInt();
            }
            dis.close();
        }
        catch (Exception e) {
            // The error is only printed, so the rest of stage 1 keeps loading.
            System.out.println(e.toString());
        }
    }

    /**
     * Loads three strength tables from StrengthData.xdb and splits each one
     * into GameState.strengthFirstPairs, strengthSecondPairs and strengthThirdPairs,
     * taking even entries as the first and odd entries as the second pair value.
     */
    private static void loadStrengthData() {
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/StrengthData.xdb"));
            // Each of the len records holds three ints read in turn, one for each strength column.
            int len = dis.readByte() & 0xFF;
            strengthFirst = new int[len];
            strengthSecond = new int[len];
            strengthThird = new int[len];
            // The pair tables have len / 2 rows, and len must be even for every entry to fit. For
            // len 6, entries 0, 2 and 4 fill column 0 of rows 0 to 2, and entries 1, 3 and 5 fill
            // column 1.
            GameState.strengthFirstPairs = new int[len / 2][2];
            GameState.strengthSecondPairs = new int[len / 2][2];
            GameState.strengthThirdPairs = new int[len / 2][2];
            for (int i = 0; i < len; ++i) {
                strengthFirst[i] = dis.readInt();
                strengthSecond[i] = dis.readInt();
                strengthThird[i] = dis.readInt();
            }
            // idx0 and idx1 advance separately for even and odd positions, so positions 2k and
            // 2k+1 both land in row k. The two loops below repeat this split for the second and
            // third columns after both counters are reset.
            int idx0 = 0;
            int idx1 = 0;
            int i = 0;
            while (i < strengthFirst.length) {
                if (i % 2 == 0) {
                    GameState.strengthFirstPairs[idx0][0] = strengthFirst[i];
                    ++idx0;
                } else {
                    GameState.strengthFirstPairs[idx1][1] = strengthFirst[i];
                    ++idx1;
                }
                ++i;
            }
            idx0 = 0;
            idx1 = 0;
            i = 0;
            while (i < strengthSecond.length) {
                if (i % 2 == 0) {
                    GameState.strengthSecondPairs[idx0][0] = strengthSecond[i];
                    ++idx0;
                } else {
                    GameState.strengthSecondPairs[idx1][1] = strengthSecond[i];
                    ++idx1;
                }
                ++i;
            }
            idx0 = 0;
            idx1 = 0;
            i = 0;
            while (i < strengthThird.length) {
                if (i % 2 == 0) {
                    GameState.strengthThirdPairs[idx0][0] = strengthThird[i];
                    ++idx0;
                } else {
                    GameState.strengthThirdPairs[idx1][1] = strengthThird[i];
                    ++idx1;
                }
                ++i;
            }
            dis.close();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Loads the prompt strings from GamePrompt.xdb into GameScene.sceneNames.
     */
    private static void loadGamePrompts() {
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/GamePrompt.xdb"));
            // After the unsigned-byte count come that many strings in the format of
            // DataOutputStream.writeUTF, each one a two-byte length followed by modified UTF-8
            // bytes.
            int count = dis.readByte() & 0xFF;
            GameScene.sceneNames = new String[count];
            for (int i = 0; i < count; ++i) {
                GameScene.sceneNames[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Loads global monster table from MonsterInfo.xdb.
     */
    private static void loadMonsterInfo() {
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/MonsterInfo.xdb"));
            // Each record is an int id followed by a UTF name. As with finalLevel, monsterCount
            // holds the full count before any record is read.
            int count = dis.readByte() & 0xFF;
            GameState.monsterIds = new int[count];
            GameState.monsterNames = new String[count];
            GameState.monsterCount = count;
            for (int i = 0; i < count; ++i) {
                GameState.monsterIds[i] = dis.readInt();
                GameState.monsterNames[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Loads the big map string pairs from BigMapInfo.xdb.
     */
    private static void loadBigMapInfo() {
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/BigMapInfo.xdb"));
            // Each record is two UTF strings, a name then a path, stored at the same index in
            // bigMapNames and bigMapPaths so the two arrays stay aligned.
            int count = dis.readByte() & 0xFF;
            GameState.bigMapNames = new String[count];
            GameState.bigMapPaths = new String[count];
            for (int i = 0; i < count; ++i) {
                GameState.bigMapNames[i] = dis.readUTF();
                GameState.bigMapPaths[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Loads the full in-game text table from GameText.xdb into gameText.
     */
    private static void loadGameText() {
        try {
            DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/res/text/GameText.xdb"));
            // At most 255 strings fit, since the count is one unsigned byte. A read failure leaves
            // gameText allocated with its unread slots null.
            int count = dis.readByte() & 0xFF;
            gameText = new String[count];
            for (int i = 0; i < count; ++i) {
                gameText[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
