package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Extends AnimResource directly, not DefinitionBase. The same key numbers mean other fields
 * here: 12 is defense, while there it is maxValue.
 */
public class ItemDefinition extends AnimResource {
   public String name;
   public short value;
   public short maxStack;
   public int iconId;
   public int type;
   public boolean stackable;
   public boolean tradable;
   public int attack;
   public int defense;
   public int speed;
   public int hp;
   public int mp;
   public int reach;
   public int duration;
   public int cooldown;
   public int durability;
   public int cost;
   public short level;

   public ItemDefinition(String resourceName, int id, int kind) {
      super(resourceName, id, kind);
   }

   /**
    * Values read and dropped still advance the stream, so each key's read type must match the
    * data. Keys 18 reads a byte, 19, 20 and 52 booleans, 33, 34, 39 and 48 shorts, 51 a short
    * array, and 2 a string. The other listed keys read an int, and unknown keys go to
    * AnimResource.
    */
   public void readProperty(DataInputStream stream, int key) throws IOException {
      switch(key) {
      case 2:
         this.name = DataReader.readString(stream);
         return;
      case 6:
         this.attack = DataReader.readIntValue(stream);
         return;
      case 7:
         DataReader.readIntValue(stream);
         return;
      case 9:
         this.speed = DataReader.readIntValue(stream);
         return;
      case 10:
         this.hp = DataReader.readIntValue(stream);
         return;
      case 11:
         this.mp = DataReader.readIntValue(stream);
         return;
      case 12:
         this.defense = DataReader.readIntValue(stream);
         return;
      case 13:
         DataReader.readIntValue(stream);
         return;
      case 16:
         DataReader.readIntValue(stream);
         return;
      case 17:
         DataReader.readIntValue(stream);
         return;
      case 18:
         DataReader.readByteValue(stream);
         return;
      case 19:
         this.stackable = DataReader.readBoolean(stream);
         return;
      case 20:
         DataReader.readBoolean(stream);
         return;
      case 26:
         this.reach = DataReader.readIntValue(stream);
         return;
      case 27:
         this.duration = DataReader.readIntValue(stream);
         return;
      case 28:
         this.cost = DataReader.readIntValue(stream);
         return;
      case 29:
         this.cooldown = DataReader.readIntValue(stream);
         return;
      case 31:
         DataReader.readIntValue(stream);
         return;
      case 33:
         this.maxStack = DataReader.readShortValue(stream);
         return;
      case 34:
         DataReader.readShortValue(stream);
         return;
      case 35:
         this.durability = DataReader.readIntValue(stream);
         return;
      case 39:
         this.value = DataReader.readShortValue(stream);
         return;
      case 41:
         this.type = DataReader.readIntValue(stream);
         return;
      case 42:
         this.iconId = DataReader.readIntValue(stream);
         return;
      case 48:
         this.level = DataReader.readShortValue(stream);
         return;
      case 51:
         // The short array for key 51 is read only to skip it.
         DataReader.readShortArray(stream);
         return;
      case 52:
         this.tradable = DataReader.readBoolean(stream);
         return;
      default:
         super.readProperty(stream, key);
      }
   }
}
