/*
 * Keeps the single list of accepted tasks, each a Condition wrapping an ObjectRecord, plus a
 * 512-bit set of submitted task ids, and runs the accept and submit dialogs for tasks an
 * ItemContainer offers. start picks a task with findTask and opens a dialog; update is then called
 * repeatedly and steps state until completeAccept or completeSubmit changes the list and flags.
 * finish then either starts the next task for the same container or clears the session. Other game
 * code feeds progress in through advanceEntries, markReady, flagSatisfied and tickEntries, while
 * encodeState and decodeState move the entry list to and from bytes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class TaskManager {
   /**
    * Lazily created sole instance; the constructor is private.
    */
   private static TaskManager instance;
   /**
    * Assigned from outside this class; start, update and most helpers dereference it.
    */
   public GameWorld dialog;
   /**
    * Container whose tasks the current session handles; null outside a session.
    */
   private ItemContainer context;
   /**
    * addEntry keeps this at four or fewer, matching the four 16-byte slots encodeState writes
    * after its two header bytes.
    */
   public Vector entries;
   /**
    * Task being offered; while it is null, update does nothing.
    */
   private ObjectRecord currentTask;
   /**
    * Current step of the dialog machine in update; finish(false) resets it to 0.
    */
   public int state;
   // one bit per task id, set once the task has been submitted
   public byte[] flags = new byte[64];

   public static final TaskManager getInstance() {
      if (instance == null) {
         instance = new TaskManager();
      }

      return instance;
   }

   private TaskManager() {
      this.entries = new Vector(500);
   }

   /**
    * A task not yet in entries goes to the accept dialog at state 0, one already accepted goes to
    * the submit dialog at state 6; with no task it only prints and leaves state unchanged.
    */
   public final void start(ItemContainer item) {
      this.context = item;
      this.currentTask = this.selectTask(this.context);
      if (this.currentTask == null) {
         System.out.print("task:null");
      } else {
         if (!this.hasEntryFor(this.currentTask.getPower())) {
            this.showAcceptDialog();
         } else {
            this.showApplyDialog();
         }

      }
   }

   public final void showAcceptDialog() {
      this.dialog.showMessage(this.currentTask.getPower(), this.context.getName(), this.currentTask.label2);
      this.state = 0;
   }

   public final void showApplyDialog() {
      this.dialog.showMessage(this.currentTask.getPower(), this.context.getName(), this.currentTask.description);
      this.state = 6;
   }

   /**
    * Timed message whose answer is read through getScore at state 18.
    */
   public final void showSubmitDialog() {
      this.dialog.showMessageTimed(this.currentTask.getPower(), this.context.getName(), this.currentTask.label2, 0);
      this.state = 18;
   }

   // Steps the accept (0-5), submit (6-10) and confirm (18) dialog state machine.
   public final void update() {
      if (this.currentTask != null) {
         switch (this.state) {
            default:
               return;
            case 0:
               if (this.dialog.isFinished()) {
                  // A task whose enabled flag is false first goes through the timed confirm
                  // dialog; otherwise the acceptance checks start after one idle step at state 1.
                  if (!this.currentTask.enabled) {
                     this.showSubmitDialog();
                  } else {
                     this.state = 1;
                  }
               }

               System.out.println("Task get Dialog");
               return;
            case 1:
               this.state = 2;
               return;
            case 5:
               this.finish(true);
               return;
            case 10:
               this.finish(true);
               System.out.println("提交任务验证失败 ！");
               return;
            case 2:
               int limitCode;
               // checkTaskLimit yields 0 or 4; 4 means entries already reach dialog.getLevel(),
               // which shows a "task count is full" message before finish(false) ends the session.
               switch (limitCode = this.checkTaskLimit()) {
                  case 0:
                     this.state = 3;
                     return;
                  default:
                     if (limitCode == 4) {
                        this.showMessage("任务数已满。", 15, 16768339, 16768339);
                     }

                     this.state = 4;
                     this.finish(false);
                     System.out.println("任务验证失败，错误代码：" + limitCode);
                     return;
               }
            case 3:
               System.out.println("接受任务验证通过 ！");
               this.completeAccept();
               return;
            case 4:
               this.finish(true);
               System.out.println("接受任务验证失败 ！");
               return;
            case 6:
               if (this.dialog.isFinished()) {
                  this.state = 7;
               }

               System.out.println("Task apply Dialog");
               return;
            case 7:
               this.state = 8;
               return;
            case 8:
               int submitCode;
               // Code 5 comes from dialog.hasFlag for the number of frames the task carries and
               // shows a "bag is full, clear it first" message; code 3 comes from hasExtraFlag;
               // any nonzero code ends the session through finish(false).
               if ((submitCode = this.checkSubmitCode()) == 0) {
                  this.state = 9;
                  return;
               }

               if (submitCode == 5) {
                  this.showMessage("包裹栏已满，请先清理。", 15, 16768339, 16768339);
               }

               this.state = 10;
               this.finish(false);
               System.out.println("任务验证失败，错误代码：" + submitCode);
               return;
            case 9:
               System.out.println("提交任务验证通过 ！");
               this.completeSubmit();
               return;
            case 18:
               int score;
               // A score of 1 cancels, any other nonzero score keeps waiting, and 0 proceeds into
               // the acceptance checks at state 1.
               if ((score = this.dialog.getScore()) != 0) {
                  if (score == 1) {
                     this.finish(false);
                  }

                  return;
               }

               this.state = 1;
               return;
         }
      }
   }

   /**
    * Forwards the text, duration and two colours to dialog.playSound.
    */
   public final void showMessage(String text, int duration, int color, int outlineColor) {
      this.dialog.playSound(text, duration, color, outlineColor);
   }

   /**
    * Clears entries and all 512 completion bits; decodeState appends, so its result contains only
    * decoded entries if this ran first.
    */
   public final void reset() {
      this.entries.removeAllElements();

      for(int i = 0; i < this.flags.length; ++i) {
         this.flags[i] = 0;
      }

   }

   private int checkTaskLimit() {
      int code = 0;
      if (this.isFull()) {
         code = 4;
      }

      return code;
   }

   /**
    * The bag test comes first, so it wins when both conditions hold.
    */
   private int checkSubmitCode() {
      int code = 0;
      if (this.dialog.hasFlag(this.currentTask.frames.length)) {
         code = 5;
      } else if (this.hasExtraFlag()) {
         code = 3;
      }

      return code;
   }

   public final boolean hasAtLeast(int count) {
      return this.entries.size() >= count;
   }

   /**
    * Codes, from the first match: 2 when an accepted entry accepting the item is satisfied, 8 when
    * it is not; otherwise, for the first of the item's records that matches and is neither
    * completed nor accepted, 1 when eligible and its required prior task (record.level) is
    * flagged, else 0 for a level-gated record or 4 for an ungated one; 0 when nothing matches.
    */
   public final int getTaskStatus(ItemContainer item) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).accepts(item)) {
            if (entry.isSatisfied()) {
               return 2;
            }

            return 8;
         }
      }

      Vector records;
      int recordCount = (records = item.items).size();

      for(int i = 0; i < recordCount; ++i) {
         ObjectRecord record;
         if ((record = (ObjectRecord)records.elementAt(i)).matchesId(item) && !this.isFlagSet(record.getPower()) && !this.isTaskActive(record.getPower())) {
            if (record.hasLevel()) {
               if (this.isEligible(item, record) && this.isFlagSet(record.level)) {
                  return 1;
               }

               return 0;
            }

            if (this.isEligible(item, record)) {
               return 1;
            }

            return 4;
         }
      }

      return 0;
   }

   /**
    * Returns true for every pair, so only level gates and completion flags decide availability.
    */
   public final boolean isEligible(ItemContainer item, ObjectRecord record) {
      return true;
   }

   /**
    * A satisfied entry the item accepts wins, so a ready-to-submit task beats a new one; otherwise
    * the first available record that has no level gate or whose gate task is already submitted,
    * e.g. a record with level 3 is offered only after task 3.
    */
   public final ObjectRecord findTask(ItemContainer item) {
      Vector active;
      if (0 >= (active = this.collectActive(item)).size()) {
         Vector available = this.collectAvailable(item);

         for(int i = 0; i < available.size(); ++i) {
            ObjectRecord record;
            if (!(record = (ObjectRecord)available.elementAt(i)).hasLevel() || record.hasLevel() && this.isFlagSet(record.level)) {
               return record;
            }
         }

         return null;
      } else {
         Condition entry;
         return (entry = (Condition)active.elementAt(0)).source;
      }
   }

   /**
    * With continueWithNext and another task left for the same container the session restarts on
    * it, so dialogs can chain; otherwise the container is marked dirty and the session cleared.
    */
   public final void finish(boolean continueWithNext) {
      if (continueWithNext && this.hasTaskFor(this.context)) {
         this.start(this.context);
      } else {
         this.context.dirty = true;
         this.currentTask = null;
         this.context = null;
         this.state = 0;
      }
   }

   /**
    * Adds the entry, then lets the dialog remove the task record and refresh its timers and state
    * before looking for the next task.
    */
   private void completeAccept() {
      if (this.currentTask != null) {
         this.addEntry(this.currentTask);
         this.dialog.removeItem(this.currentTask);
         this.dialog.tickTimers();
         this.dialog.reset();
      }

      this.finish(true);
   }

   /**
    * The dialog gets the record back, the entry is dropped and the task's completion bit is set,
    * which keeps collectAvailable and getTaskStatus from offering it again.
    */
   private void completeSubmit() {
      if (this.currentTask != null) {
         this.dialog.addItem(this.currentTask);
         this.removeEntry(this.currentTask);
         this.setFlag(this.currentTask.getPower());
         this.dialog.tickTimers();
         this.dialog.reset();
      }

      this.finish(true);
   }

   /**
    * Returns 1 when added and 0 when four entries already exist; each addition triggers
    * refreshReady.
    */
   private int addEntry(ObjectRecord record) {
      if (this.entries.size() >= 4) {
         return 0;
      } else {
         Condition entry = new Condition(record);
         this.entries.addElement(entry);
         this.refreshReady();
         return 1;
      }
   }

   /**
    * Compares the source record by reference and removes only the first match.
    */
   private void removeEntry(ObjectRecord record) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source == record) {
            this.entries.removeElement(entry);
            return;
         }
      }

   }

   // Layout: tag 65, entry count, then 16 bytes per entry (task id, progress, value, done flag).
   public final byte[] encodeState() {
      // Two header bytes plus four 16-byte slots. Each progress value is written high byte first;
      // with n progress values a slot uses 1 + 2n + 2 + 1 bytes, so it fits only for n up to 6.
      // Only the low 8 bits of the task id are kept.
      byte[] data = new byte[66];
      data[0] = 65;
      int count;
      data[1] = (byte)(count = this.entries.size());

      for(int i = 0; i < count; ++i) {
         Condition entry = (Condition)this.entries.elementAt(i);
         data[i * 16 + 2] = (byte)entry.source.getPower();

         for(int j = 0; j < entry.progress.length; ++j) {
            for(int k = 0; k < 2; ++k) {
               data[i * 16 + j * 2 + 3 + k] = (byte)(entry.progress[j] >> (1 - k) * 8);
            }
         }

         for(int k = 0; k < 2; ++k) {
            data[i * 16 + 2 * entry.progress.length + 3 + k] = (byte)(entry.value >> (1 - k) * 8);
         }

         int doneFlag = entry.done ? 1 : 0;
         data[i * 16 + 2 * entry.progress.length + 3 + 2] = (byte)doneFlag;
      }

      return data;
   }

   public final void decodeState(byte[] data) {
      // Expects encodeState's layout without its leading tag byte: the count sits at 0 and every
      // field one byte lower than encodeState wrote it, e.g. the first task id at 1 instead of 2.
      // Ids are read as 0 to 255 and each record is fetched through the resource cache by a path
      // built from the id.
      byte count = data[0];

      for(int i = 0; i < count; ++i) {
         ObjectRecord record = (ObjectRecord)ResourceCache.getInstance().loadOrCreate("/prop/task/" + (data[i * 16 + 1] & 255) + ".xtk", 51, 0);
         Condition entry = new Condition(record);

         for(int j = 0; j < entry.progress.length; ++j) {
            entry.progress[j] = (short)ResourceUtil.readBigEndian(data, i * 16 + 2 + j * 2, 2);
         }

         entry.value = (short)ResourceUtil.readBigEndian(data, i * 16 + entry.progress.length * 2 + 2, 2);
         entry.done = (byte)ResourceUtil.readBigEndian(data, i * 16 + entry.progress.length * 2 + 2 + 2, 1) == 1;
         this.entries.addElement(entry);
      }

   }

   /**
    * Only the first entry whose source is ranged is passed to dialog.useItem with its stored
    * value.
    */
   public final void refreshReady() {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.isRanged()) {
            this.dialog.useItem(entry.source, entry.value);
            return;
         }
      }

   }

   /**
    * Only the first entry whose source kind2 is 6 sets the dialog mode to its task id.
    */
   public final void onDeliver() {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.kind2 == 6) {
            this.dialog.setMode(entry.source.getPower());
            return;
         }
      }

   }

   /**
    * Marks only the first entry with that task id as done.
    */
   public final void markReady(int type) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.getPower() == type) {
            entry.done = true;
            return;
         }
      }

   }

   /**
    * Walks the enumeration until an entry's task id matches; false once the list is exhausted.
    */
   private boolean hasEntryFor(int taskId) {
      Enumeration elements = this.entries.elements();

      Condition entry;
      do {
         if (!elements.hasMoreElements()) {
            return false;
         }
      } while(taskId != (entry = (Condition)elements.nextElement()).source.getPower());

      return true;
   }

   public final boolean hasTaskFor(ItemContainer item) {
      return this.findTask(item) != null;
   }

   public final boolean isEntryDone(int taskId) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.getPower() == taskId && entry.isSatisfied()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Entries that are both satisfied and accepted by the item, in list order.
    */
   private Vector collectActive(ItemContainer item) {
      Vector result = new Vector(500);
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).isSatisfied() && entry.accepts(item)) {
            result.addElement(entry);
         }
      }

      return result;
   }

   /**
    * Records the item offers that match its id and are neither accepted nor submitted; level gates
    * are applied by the callers.
    */
   private Vector collectAvailable(ItemContainer item) {
      Vector result = new Vector(500);
      Vector records;
      int count = (records = item.items).size();

      for(int i = 0; i < count; ++i) {
         ObjectRecord record;
         if ((record = (ObjectRecord)records.elementAt(i)).matchesId(item) && !this.isTaskActive(record.getPower()) && !this.isFlagSet(record.getPower())) {
            result.addElement(record);
         }
      }

      return result;
   }

   private boolean isTaskActive(int taskId) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.getPower() == taskId) {
            return true;
         }
      }

      return false;
   }

   /**
    * The concurrent-task limit comes from dialog.getLevel(); e.g. with level 2 and two entries the
    * list counts as full.
    */
   private boolean isFull() {
      return this.hasAtLeast(this.dialog.getLevel());
   }

   /**
    * Unlike markReady, this marks every matching entry with a non-negative value, once for each of
    * the item's kind2 5 records that match it by reference id.
    */
   public final void flagSatisfied(ItemContainer item) {
      Vector records;
      int recordCount = (records = item.items).size();

      for(int i = 0; i < recordCount; ++i) {
         ObjectRecord record;
         if ((record = (ObjectRecord)records.elementAt(i)).kind2 == 5 && record.matchesRefId(item)) {
            int count = this.entries.size();

            for(int j = 0; j < count; ++j) {
               Condition entry;
               if ((entry = (Condition)this.entries.elementAt(j)).source.getPower() == record.getPower() && entry.value >= 0) {
                  entry.done = true;
               }
            }
         }
      }

   }

   /**
    * amount is threaded through the entries: each apply returns what the next entry receives, so
    * list order decides what each one sees.
    */
   public final void advanceEntries(int kind, int amount) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         amount = (entry = (Condition)this.entries.elementAt(i)).apply(kind, amount);
      }

      this.dialog.tickTimers();
   }

   public final boolean hasEntryOfType(int type) {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         if ((entry = (Condition)this.entries.elementAt(i)).source.getPower() == type) {
            return true;
         }
      }

      return false;
   }

   /**
    * Sums, over all entries, the altValues paired by index with each extraValues slot equal to
    * itemId; both arrays are walked using extraValues' length.
    */
   public final int countItems(int itemId) {
      int count = this.entries.size();
      int total = 0;

      for(int i = 0; i < count; ++i) {
         Condition entry = (Condition)this.entries.elementAt(i);

         for(int j = 0; j < entry.source.extraValues.length; ++j) {
            if (entry.source.extraValues[j] == itemId) {
               total += entry.source.altValues[j];
            }
         }
      }

      return total;
   }

   public final void tickEntries() {
      int count = this.entries.size();

      for(int i = 0; i < count; ++i) {
         Condition entry;
         (entry = (Condition)this.entries.elementAt(i)).reset();
      }

   }

   /**
    * Bit taskId & 7 of byte taskId >> 3; e.g. task 19 is bit 3 of byte 2. The 64 bytes cover ids 0
    * to 511, and larger ids throw.
    */
   public final boolean isFlagSet(int taskId) {
      return (this.flags[taskId >> 3] >> (taskId & 7) & 1) == 1;
   }

   private void setFlag(int taskId) {
      byte[] bits = this.flags;
      bits[taskId >> 3] = (byte)(bits[taskId >> 3] | 1 << (taskId & 7));
   }

   private ObjectRecord selectTask(ItemContainer item) {
      return this.findTask(item);
   }

   // highest bit of the last flag byte
   private boolean hasExtraFlag() {
      // This is the completion bit of task id 511.
      return (this.flags[this.flags.length - 1] >> 7 & 1) == 1;
   }
}
