/*
 * Loads the game's sprites, animations, tile images, sound and binary data tables, and puts them
 * into static fields here and on other classes. loadStage is driven with stage numbers 0 to 9 and
 * returns true only from stage 9. Stage 1 runs loadAll, which reads the .xdb tables and registers
 * equipment, goods and skills. The other stages warm ResourceCache or fill the sprite and font
 * fields. Each .xdb reader starts with one unsigned count byte and then reads that many records.
 * The music helpers do nothing until initSound has created soundManager.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceLoader
{
    public static Sprite mainSprite;
    /**
     * Set by stage 0 of loadStage, together with the sprite and animation fields below (mainSprite
     * is set by stage 3); null before those stages run.
     */
    public static Sprite actorSprite;
    public static Sprite reserveSprite;
    public static Sprite effectSprite;
    public static Sprite itemSprite;
    public static SpriteData walkAnimation;
    public static SpriteData attackAnimation;
    public static SpriteData hitAnimation;
    public static SpriteData deathAnimation;
    /**
     * Filled by stage 3 from the canvas font; the width is measured on one full-width CJK
     * character so it fits Chinese text.
     */
    public static int fontHeight;
    public static int fontCharWidth;
    /**
     * Stays null until initSound runs; startMusic and stopMusic test for null so they can be
     * called before sound exists.
     */
    public static AudioTrack soundManager;
    /**
     * Handed as a whole, in this order, to AudioTrack.create by initSound.
     */
    private static final String[] soundPaths = {
        "/res/sound/base.mid", "/res/sound/begin.mid", "/res/sound/boss.mid", "/res/sound/city.mid", 
        "/res/sound/desert.mid", "/res/sound/die.mid", "/res/sound/point.mid", "/res/sound/sound1.mid"
    };
    /**
     * The array length fixes how many skill files loadSkills reads: nine, /prop/skill/0.xsk
     * through 8.xsk.
     */
    public static ActionCounter[] skills = new ActionCounter[9];
    public static int typeTwoCounter;
    public static int typeThreeCounter;
    /**
     * These three are parallel arrays of length n from StrengthData.xdb; index i of each comes
     * from the same record.
     */
    public static int[] strengthValues;
    public static int[] strengthBonuses;
    public static int[] strengthLimits;
    public static String[] gameText;
    
    /**
     * 根据游戏进行阶段加载对应资源
     */
    public static final boolean loadStage(int stage) 
        throws IOException
    {
        ResourceCache cache;
        // Stages are independent cases, so each must be requested in turn. A number outside 0 to 9
        // loads nothing and returns false, the same as stages 0 to 8.
        switch (stage)
        {
        case 0:
            cache = ResourceCache.getInstance();
            // The results of this and of the last call in this case are dropped; the calls only
            // place the files in the cache.
            cache.loadDefault("/spt/8.xsp");
            actorSprite = (Sprite)cache.loadDefault("/spt/14.xsp");
            deathAnimation = (SpriteData)cache.load("/ani/43.xan");
            effectSprite = (Sprite)cache.loadDefault("/spt/17.xsp");
            itemSprite = (Sprite)cache.loadDefault("/spt/16.xsp");
            walkAnimation = (SpriteData)cache.loadDefault("/ani/53.xan");
            attackAnimation = (SpriteData)cache.load("/ani/40.xan");
            hitAnimation = (SpriteData)cache.load("/ani/64.xan");
            cache.load("/ani/65.xan");
            break;

        case 1:
            // Unlike the other stages, the table readers inside loadAll catch their own
            // exceptions, so a missing or short file does not stop this stage.
            loadAll();
            break;

        case 2:
            GameState.preloadResources();
            break;

        case 3:
            mainSprite = (Sprite)ResourceCache.getInstance().loadDefault("/spt/15.xsp");
            GameCanvas canvas = GameCanvas.getInstance();
            fontHeight = canvas.font.getHeight();
            fontCharWidth = canvas.font.charWidth('\u4F60');
            break;

        case 4:
            // Each tile image is fetched from the cache and then has loadFrames called on it
            // before the next image is requested.
            ImageSequence seq1 = (ImageSequence)ResourceCache.getInstance().load("/tile/t0.png");
            seq1.loadFrames();
            ImageSequence seq2 = (ImageSequence)ResourceCache.getInstance().load("/tile/t1.png");
            seq2.loadFrames();
            ImageSequence seq3 = (ImageSequence)ResourceCache.getInstance().load("/tile/t2.png");
            seq3.loadFrames();
            break;

        case 5:
            // Ranges are inclusive and skip some numbers; for example, 11 and 14 are never
            // requested here. Animations 40, 43, 53, 64 and 65, which stage 0 already requested,
            // are asked for again in stages 7 to 9.
            loadAnimRange(0, 10);
            loadAnimRange(12, 13);
            break;

        case 6:
            loadAnimRange(15, 28);
            break;

        case 7:
            loadAnimRange(30, 32);
            loadAnimRange(36, 45);
            break;

        case 8:
            loadAnimRange(46, 47);
            loadAnimRange(49, 50);
            loadAnimRange(53, 54);
            loadAnimRange(56, 60);
            break;

        case 9:
            loadAnimRange(61, 61);
            loadAnimRange(64, 65);
            loadAnimRange(67, 68);
            return true;
        }
        return false;
    }
    
    /**
     * Loads /ani/start.xan through /ani/end.xan inclusive; (12, 13) loads 12.xan and 13.xan, and
     * start greater than end loads nothing.
     */
    final public static void loadAnimRange(int start, int end)
        throws IOException
    {
        ResourceCache cache = ResourceCache.getInstance();
        for (int i = start; i <= end; i++)
            cache.load("/ani/" + i + ".xan");
    }
    
    final public static int getMaxLevel()
    {
        // A constant; it is not read from PlayerEntity.maxLevel, which loadActorData sets from the
        // record count in MainActor.xdb.
        return 10;
    }
    
    final public static void initSound()
    {
        soundManager = AudioTrack.create(1, soundPaths);
        soundManager.setVolume(80);
    }
    
    final public static void startMusic(int key, int offset)
    {
        if (soundManager == null)
            return;
        // The current track is stopped first so only one track plays; key and offset go to play
        // unchanged.
        soundManager.stop2();
        soundManager.play(key, offset);
    }
    
    final public static void stopMusic()
    {
        if (soundManager == null)
            return;
        soundManager.stop2();
    }
    
    /**
     * 查找装备类型，同时根据物品类型更新游戏模式
     */
    final public static int getEquipKind(int kind, int subKind)
    {
        // The result defaults to 0, so any kind other than 0, 1 or 2, and any kind-1 subKind not
        // listed below, yields 0.
        int result = 0;
        // Reset on every call so a previous kind-2 lookup does not leave lastMode set; only kind 2
        // sets it back to 1.
        GameState.lastMode = -1;
        switch (kind)
        {
        case 0:
            result = 1;
            break;

        case 1:
            // Example: (1, 12) gives 2, (1, 30) gives 4, (1, 70) falls to default and stays 0.
            switch (subKind)
            {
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
            case 28:
                result = 3;
                break;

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
            case 57:
                result = 4;
                break;

            case 12:
            case 36:
            case 44:
            case 63:
                result = 2;
                break;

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
            case 62:
                // Listed explicitly although it matches the default of 0.
                result = 0;
                break;

            case 98:
            case 99:
                result = 6;
                break;

            default:
                break;
            }
            break;

        case 2:
            result = 5;
            GameState.lastMode = 1;
            break;
        }
        return result;
    }
    
    final public static void loadAll()
    {
        loadActorData();
        loadStrengthData();
        loadGamePrompts();
        loadMonsterInfo();
        loadBigMapInfo();
        loadEquipment();
        loadGoods();
        loadSkills();
        loadGameText();
    }
    
    /**
     * 加载初始装备
     */
    final private static void loadEquipment()
    {
        int equipIds[] = {
            3, 16, 21, 25, 43, 47, 48, 50
        };
        for (int i = 0; i < equipIds.length; i++)
        {
            // Each .xeq file is loaded, resolved through WorldManager.lookup into a MapObject, and
            // registered under its own data.kind rather than under the file number.
            AnimResource proto = (AnimResource)ResourceCache.getInstance().loadDefault((new StringBuffer()).append("/prop/equip/").append(equipIds[i]).append(".xeq").toString());
            MapObject mapObj = (MapObject)WorldManager.getInstance().lookup(proto);
            MapObject.register(mapObj.data.kind, mapObj);
        }
    }
    
    /**
     * 加载游戏物品
     */
    final private static void loadGoods()
    {
        // Inclusive bounds: 24 goods files, 1000.xtm through 1023.xtm, each registered under
        // info.kind.
        for (int i = 1000; i <= 1023; i++) {
            AnimResource prop = 
                (AnimResource)ResourceCache.getInstance().loadDefault("/prop/goods/" + i + ".xtm");
            BuildingItem item = (BuildingItem)WorldManager.getInstance().lookup(prop);
            BuildingItem.register(item.info.kind, item);
        }
    }
    
    /**
     * 加载技能
     */
    final public static void loadSkills()
    {
        for (int i = 0; i < skills.length; i++)
        {
            String path = (new StringBuffer()).append("/prop/skill/").append(i).append(".xsk").toString();
            ActionCounter skill = (ActionCounter)ResourceCache.getInstance().loadDefault(path);
            skills[i] = skill;
        }
    }
    
    final public static ItemSprite findEquipment(int equipIdx)
    {
        // Index 3 is looked up among BuildingItem entries; every other index goes to the MapObject
        // table.
        if (equipIdx == 3) {
            return BuildingItem.findByType(equipIdx);
        }
        return MapObject.findTypeTwo(equipIdx);
    }
    
    final public static ItemSprite findGoods(int goodsIdx)
    {
        // Same split as findEquipment, but non-3 indices use the type-three lookup.
        if (goodsIdx == 3) {
            return BuildingItem.findByType(goodsIdx);
        }
        return MapObject.findTypeThree(goodsIdx);
    }
    
    /**
     * 加载主角数据
     */
    final public static void loadActorData()
    {
        try
        {
            // The leading slash makes the path absolute on the classpath. A missing file gives a
            // null stream, and the first read then throws, which the catch below prints.
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/MainActor.xdb"));
            // Each record is five ints: level id, max health, experience cap, attack bonus, defense.
            int n = dataIn.readByte() & 0xff;
            PlayerEntity.levelIds = new int[n];
            PlayerEntity.levelMaxHealth = new int[n];
            PlayerEntity.levelExpCap = new int[n];
            PlayerEntity.levelAttackBonus = new int[n];
            PlayerEntity.levelDefense = new int[n];
            // The level count comes from the file, one level per record.
            PlayerEntity.maxLevel = n;
            for (int i = 0; i < n; i++)
            {
                PlayerEntity.levelIds[i] = dataIn.readInt();
                PlayerEntity.levelMaxHealth[i] = dataIn.readInt();
                PlayerEntity.levelExpCap[i] = dataIn.readInt();
                PlayerEntity.levelAttackBonus[i] = dataIn.readInt();
                PlayerEntity.levelDefense[i] = dataIn.readInt();
            }
            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
    /**
     * 加载强化数据
     */
    final public static void loadStrengthData()
    {
        try
        {
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/StrengthData.xdb"));
            // Each record holds three ints: value, bonus and limit.
            int n = dataIn.readByte() & 0xff;
            strengthValues = new int[n];
            strengthBonuses = new int[n];
            strengthLimits = new int[n];
            ///二维数组 xNum = n / 2, yNum = 2
            Camera.levelTableEasy = new int[n / 2][2];
            Camera.levelTableNormal = new int[n / 2][2];
            Camera.levelTableHard = new int[n / 2][2];
            for (int i = 0; i < n; i++)
            {
                strengthValues[i] = dataIn.readInt();
                strengthBonuses[i] = dataIn.readInt();
                strengthLimits[i] = dataIn.readInt();
            }

            // Row i / 2, column i % 2: with n = 4 and values a, b, c, d, the pairs become {a, b}
            // and {c, d}. evenRow counts even indices and oddRow counts odd ones, so each stays
            // equal to the row being filled.
            int evenRow, oddRow;
            evenRow = oddRow = 0;
            // The three loops have the same shape: values fill the easy table, bonuses fill the
            // normal table and limits fill the hard table.
            for (int i = 0; i < strengthValues.length; i++)
            {
                if (i % 2 == 0)
                {
                    Camera.levelTableEasy[evenRow][0] = strengthValues[i];
                    evenRow++;
                } else
                {
                    Camera.levelTableEasy[oddRow][1] = strengthValues[i];
                    oddRow++;
                }
            }

            evenRow = oddRow = 0;
            for (int i = 0; i < strengthBonuses.length; i++)
            {
                if (i % 2 == 0)
                {
                    Camera.levelTableNormal[evenRow][0] = strengthBonuses[i];
                    evenRow++;
                } else
                {
                    Camera.levelTableNormal[oddRow][1] = strengthBonuses[i];
                    oddRow++;
                }
            }

            evenRow = oddRow = 0;
            for (int i = 0; i < strengthLimits.length; i++)
            {
                if (i % 2 == 0)
                {
                    Camera.levelTableHard[evenRow][0] = strengthLimits[i];
                    evenRow++;
                } else
                {
                    Camera.levelTableHard[oddRow][1] = strengthLimits[i];
                    oddRow++;
                }
            }

            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
    final public static void loadGamePrompts()
    {
        try
        {
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/GamePrompt.xdb"));
            int n = dataIn.readByte() & 0xff;
            // Strings are read with readUTF, so each is a two-byte length followed by modified
            // UTF-8 bytes.
            MainGameScreen.tipTexts = new String[n];
            for (int i = 0; i < n; i++)
                MainGameScreen.tipTexts[i] = dataIn.readUTF();

            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
    final public static void loadMonsterInfo()
    {
        try
        {
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/MonsterInfo.xdb"));
            int n = dataIn.readByte() & 0xff;
            // Each record is an int followed by a string; lastCommand is set to the record count.
            Camera.sharedTable = new int[n];
            Camera.spriteNames = new String[n];
            Camera.lastCommand = n;
            for (int i = 0; i < n; i++)
            {
                Camera.sharedTable[i] = dataIn.readInt();
                Camera.spriteNames[i] = dataIn.readUTF();
            }

            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
    final public static void loadBigMapInfo()
    {
        try {
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/BigMapInfo.xdb"));
            int n = dataIn.readByte() & 0xff;
            // Each record holds two strings, stored at the same index in the top and bottom label
            // arrays.
            Camera.labelsTop = new String[n];
            Camera.labelsBottom = new String[n];
            for (int i = 0; i < n; i++)
            {
                Camera.labelsTop[i] = dataIn.readUTF();
                Camera.labelsBottom[i] = dataIn.readUTF();
            }
            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
    final public static void loadGameText()
    {
        try
        {
            DataInputStream dataIn = new DataInputStream("".getClass().getResourceAsStream("/res/text/GameText.xdb"));
            int n = dataIn.readByte() & 0xff;
            // The array is allocated only after the count byte is read. If that read fails,
            // gameText keeps its earlier value, which is null on the first load.
            gameText = new String[n];
            for (int i = 0; i < n; i++)
                gameText[i] = dataIn.readUTF();
            
            dataIn.close();
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
        }
    }
    
}
