/*
 * Holds the numeric stats and two short-array lists parsed for a definition resource. readProperty
 * receives one key at a time with the stream positioned at that key's value. It stores the keys it
 * keeps into the public fields, consumes and drops the others it knows, and passes any other key
 * to AnimResource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class DefinitionBase extends AnimResource {
   /**
    * Each field keeps its Java default (0 or null) until readProperty meets its key: baseValue 34,
    * maxValue 12, minValue 13, hitPoints 35, energy 22, fallbackEntries 37, lootEntries 97, weight
    * 26, range 29, levelRequirement 56.
    */
   public short baseValue;
   public int maxValue;
   public int minValue;
   public int hitPoints;
   public int energy;
   public short[] fallbackEntries;
   public short[] lootEntries;
   public int weight;
   public int range;
   public short levelRequirement;

   public DefinitionBase(String name, int id, int type) {
      super(name, id, type);
   }

   /**
    * Every key's value must be read even when discarded, so the stream stays aligned for the next
    * key. Keys 8 and 25 read a byte. Keys 34, 39, 48, 55 and 56 read a short, and 37 and 97 read
    * short arrays. The other listed keys read an int, and unknown keys go to AnimResource.
    */
   public void readProperty(DataInputStream stream, int key) throws IOException {
      switch(key) {
      case 6:
         DataReader.readIntValue(stream);
         return;
      case 7:
         DataReader.readIntValue(stream);
         return;
      case 8:
         DataReader.readByteValue(stream);
         return;
      case 12:
         this.maxValue = DataReader.readIntValue(stream);
         return;
      case 13:
         this.minValue = DataReader.readIntValue(stream);
         return;
      case 16:
         DataReader.readIntValue(stream);
         return;
      case 17:
         DataReader.readIntValue(stream);
         return;
      case 22:
         this.energy = DataReader.readIntValue(stream);
         return;
      case 25:
         DataReader.readByteValue(stream);
         return;
      case 26:
         this.weight = DataReader.readIntValue(stream);
         return;
      case 27:
         DataReader.readIntValue(stream);
         return;
      case 28:
         DataReader.readIntValue(stream);
         return;
      case 29:
         this.range = DataReader.readIntValue(stream);
         return;
      case 31:
         DataReader.readIntValue(stream);
         return;
      case 34:
         this.baseValue = DataReader.readShortValue(stream);
         return;
      case 35:
         this.hitPoints = DataReader.readIntValue(stream);
         return;
      case 37:
         // fallbackEntries and lootEntries are only assigned here and at key 97, so they stay null
         // for a resource whose data lacks those keys.
         this.fallbackEntries = DataReader.readShortArray(stream);
         return;
      case 39:
         DataReader.readShortValue(stream);
         return;
      case 46:
         DataReader.readIntValue(stream);
         return;
      case 48:
         DataReader.readShortValue(stream);
         return;
      case 55:
         DataReader.readShortValue(stream);
         return;
      case 56:
         this.levelRequirement = DataReader.readShortValue(stream);
         return;
      case 97:
         this.lootEntries = DataReader.readShortArray(stream);
         return;
      default:
         // Delegating instead of ignoring lets AnimResource consume the keys it shares with every
         // resource, keeping the stream aligned for keys this class does not list.
         super.readProperty(stream, key);
      }
   }
}
