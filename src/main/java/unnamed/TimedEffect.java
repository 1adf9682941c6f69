/*
 * Staged effect template: each tick advances one step and writes a value derived from frameWidth
 * and frameHeight into the player stat chosen by typeId, then has the player recompute health.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TimedEffect extends ObjectTemplate {
  public TimedEffect(String fileName, int type, int version) {
    super(fileName, type, version);
  }

  public final void readData(DataInputStream in) throws IOException {
    super.readData(in);
    step = 0;
    // stepCount is the template width, and duration is layer times eight, so layer 5 gives 40.
    stepCount = super.width;
    timer = 0;
    duration = layer << 3;
    done = false;
  }

  public final boolean isFinished() {
    // Finished only on exact equality, so ticks past stepCount never report it.
    return step == stepCount;
  }

  public final void tick() {
    int newValue = 0;
    done = true;
    step++;
    // Types 3 and 7 scale the base by ten and add the full increment, while the rest add a tenth
    // of it; with frameWidth 5, frameHeight 20 and step 3 that gives 90 versus 9.
    switch(typeId) {
      case 2: // '\002'
        newValue = frameWidth + ((step - 1) * frameHeight) / 10;
        GameScreen.currentPlayer().bonusB = newValue;
        break;
      case 6: // '\006'
        newValue = frameWidth + ((step - 1) * frameHeight) / 10;
        GameScreen.currentPlayer().bonusA = newValue;
        break;
      case 7: // '\007'
        newValue = frameWidth * 10 + ((step - 1) * frameHeight);
        GameScreen.currentPlayer().critMultiplier = newValue;
        break;
      case 3: // '\003'
        newValue = frameWidth * 10 + ((step - 1) * frameHeight);
        GameScreen.currentPlayer().pendingHealAmount = newValue;
        break;
      case 0: // '\0'
        newValue = frameWidth + ((step - 1) * frameHeight) / 10;
        GameScreen.currentPlayer().extraRange = newValue;
        break;
      case 1: // '\001'
        newValue = frameWidth + ((step - 1) * frameHeight) / 10;
        GameScreen.currentPlayer().energy = newValue;
        break;
      default:
        break;
      case 5: // '\005'
        newValue = frameWidth + ((step - 1) * frameHeight) / 10;
        GameScreen.currentPlayer().lives = newValue;
        break;
    }
    GameScreen.currentPlayer().restoreHealth(false);
  }

  public final void resetTimer() {
    timer = 0 - duration;
  }

  byte step;
  private int stepCount;
  int timer;
  int duration;
  boolean done;
}
