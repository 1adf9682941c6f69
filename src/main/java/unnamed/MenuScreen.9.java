/*
 * Runs an in-game menu screen. It routes key codes to grid, list, shop and option-bar handlers,
 * and runs an upgrade flow that spends inventory items to raise a level in the static inventory or
 * heroInventory tables. It also keeps a ring buffer of timed messages, drawn one at a time, and a
 * small dialog that callers poll until it finishes. setFocus must fill the option labels and reset
 * posY and result before handleKey drives them, and the upgrade flow needs confirm presses across
 * several handleKey calls.
 */
package unnamed;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{	private static byte MODE = 0;
	public static GameState gameState;
	
	private static MenuScreen instance;
	private boolean visible;
	private int originX;
	private int originY;
	public static int sharedValue;
	private static String[] names;
	private String message;
	public int fadeCounter;
	private int scrollOffset;
	private int screenWidth = 240;
	private boolean confirmed;
	public Panel panel;
	private Item item;
	private int targetIndex;
	private int scrollX;
	private int frameCount;
	/**
	 * Five stat slots, static, so every instance shares them.
	 */
	private static int[] statValues = new int[5];
	private static int level = 1;
	private int timer;
	private int delay;
	private int stepCount;
	/**
	 * Shared 36-slot table. The upgrade scan walks exactly 36 columns, using row 0 for the item id
	 * (-1 when empty) and row 1 for the count.
	 */
	public static Table inventory = new Table(36);
	/**
	 * One-column table, always addressed at column 0, used whenever targetIndex is negative.
	 */
	public static Table heroInventory = new Table(1);
	private int rowCount;
	private int columnCount;
	private int startRow;
	private static int lastValue;
	private int targetX;
	private int targetY;
	private int boxWidth;
	private int boxHeight;
	private int speed;
	private static String title;
	private int waitTicks;
	/**
	 * Key code read by handleKey: 1 left, 2 right, 4 up, 8 down, 16 confirm; any other value does
	 * nothing.
	 */
	public int mode;
	public static String[] labels;
	private int upgradeChoice;
	/**
	 * Bounds upgradeChoice to 0..2, so upgradeChoice + 1 matches upgrade types 1..3.
	 */
	private int upgradeChoiceCount = 3;
	/**
	 * Upgrade sub-state: 0 choosing a type, 1 waiting to apply, 2 showing the level cap.
	 */
	private int upgradeState;
	private byte[] upgradeTypes;
	private int upgradeType;
	public int primaryLevel;
	private int secondaryLevel;
	private int tertiaryLevel;
	private int menuPage;
	private int subPage;
	public int lastAction;
	/**
	 * Last confirmed option-bar index; setFocus resets it to -1, which handleKey returns until a
	 * choice is made.
	 */
	private int result;
	private static String[] items;
	public int posY;
	public boolean active;
	public int action;
	public String footerText;
	public String description;
	public int scrollY;
	private int itemPage;
	
	/**
	 * Row indices into slots, one column per ring-buffer entry.
	 */
	private static final int MSG_TIMEOUT_ROW = 0;
	private static final int MSG_SHADOW_ROW = 1;
	private static final int MSG_TEXT_ROW = 2;
	
	/**
	 * Ring capacity. An empty buffer is read == write, so at most nine messages are live at once.
	 */
	private static final int MSG_MAX_SIZE = 10;
	
	/**
	 * Column of the inventory slot whose items an upgrade will consume.
	 */
	private int slotIndex = 0;

	/**
	 * Points one before the oldest live message, while msgWriteIndex points at the newest, so live
	 * entries run from read + 1 to write.
	 */
	private int msgReadIndex = 0;
	private int msgWriteIndex = 0;
	
	/**
	 * The buffers are static but the indices above are per instance, so every instance writes into
	 * the same storage.
	 */
	private static String texts[] = new String[MSG_MAX_SIZE];
	private static int slots[][] = new int[3][MSG_MAX_SIZE];
	
	private boolean dialogShown;
	private int dialogFrame;
	private int dialogFade;
	private int dialogType;
	private String dialogText;
	private int dialogOffset;
	public boolean dialogAccepted;
	
	// per level: [0] required item count, [1] upgrade amount
	public static int[][] primaryUpgrades;
	/**
	 * Same layout as primaryUpgrades, indexed by the current level. Level 9 is diverted to
	 * upgradeState 2 before any lookup, so index 9 is never read.
	 */
	public static int[][] secondaryUpgrades;
	public static int[][] tertiaryUpgrades;
	
	/**
	 * Set while choosing a type and used when applying it: requiredCount items are removed and
	 * upgradeAmount is added.
	 */
	private int requiredCount;
	private int upgradeAmount;
	private int currentLevel;
	
	/**
	 * Runs on a confirm press from handleKey. Menu -1 is the option bar, where action picks how
	 * the chosen index is recorded in result and lastAction; other menus forward to their page
	 * handlers or drive the upgrade state machine.
	 */
	private void handleMenuKeyUp(int menu, int selection)
	{	switch (menu)
		{	case -1:
				switch (action)
				{	case 0:
						result = selection;
						// Action 0 only records the choice and closes.
						closeMenu();
					break;
					case 1:
						lastAction = 1;
						result = selection;
						if (result == 0)
						{	startTransition(30);
							menuPage = 0;
						} else if (result == 1)
							menuPage = 1;
						else if (result == 2)
							closeMenu();
					break;
					case 2:
						lastAction = 2;
						result = selection;
						if (result == 0)
							startTransition(30);
						else if (result == 1)
							closeMenu();
					break;
					case 3:
						lastAction = 3;
						result = selection;
						if (result == 0)
						{	subPage = 0;
							// Both colours are the same, so drawWrappedText draws this message as
							// plain text without a shadow.
							message = Resources.texts[45];
							addMessage(message, 10, 0xF25E50, 0xF25E50);
						} else if (result == 1)
							closeMenu();
					break;
					case 4:
						lastAction = 4;
						result = selection;
						if (result == 0)
							startTransition(30);
						else if (result == 1)
							closeMenu();
					break;
					case 5:
						lastAction = 5;
						result = selection;
						// The selection is reset before openShop so the shop starts from a fresh
						// position.
						if (result == 0)
						{	resetSelection();
							openShop();
						} else if (result == 1)
							closeMenu();
					break;
				}
			break;
			case 1:
				switch (menuPage)
				{	case 0:
						gridSelect();
					break;
					case 1:
						listSelect();
					break;
				}
			break;
			case 2:
			case 4:
				gridSelect();
			break;
			// Item page 0 is a list; page 1 is the upgrade flow, advanced one state per confirm
			// press.
			case 3:
				switch (itemPage)
				{	case 0:
						listSelect();
					break;
					case 1:
						switch (upgradeState)
						{	case 0:
							{	int count = 0;
								// upgradeChoice is 0-based while types are 1-based. For example,
								// choice 1 matches type 2, whose level is read from row 4.
								for (int index = 0; index < upgradeTypes.length; index++)
								{	if (upgradeChoice + 1 == upgradeTypes[index])
									{	upgradeType = upgradeTypes[index];
										// find the first slot holding an item of the chosen type
										int slot = 0;
										// Stops at the first slot holding an item of the chosen
										// type. If none is found, count stays 0 and currentLevel
										// and requiredCount keep their earlier values.
										while (slot < 36)
										{	int id = inventory.get(0, slot);
											if (id == -1)
											{	slot++;
												continue;
											}
											item = inventory.getItem(id);
											if (item.info.type != upgradeType)
											{	slot++;
												continue;
											}
											count = inventory.get(1, slot);
											slotIndex = slot;
											// Each type keeps its level in an even row (2, 4, 6)
											// and the applied value in the next odd row (3, 5, 7),
											// which is read back after an upgrade.
											int row = 0;
											switch (upgradeType)
											{	case 1:
													row = 2;
												break;
												case 2:
													row = 4;
												break;
												case 3:
													row = 6;
												break;
											}
											if (targetIndex < 0)
												currentLevel = heroInventory.get(row, 0);
											else
												currentLevel = inventory.get(row, targetIndex);
											// Level 9 is the cap; state 2 avoids indexing the
											// tables at 9.
											if (currentLevel == 9)
												upgradeState = 2;
											else
												switch (upgradeType)
												{	case 1:
														requiredCount = primaryUpgrades[currentLevel][0];
														upgradeAmount = primaryUpgrades[currentLevel][1];
													break;
													case 2:
														requiredCount = secondaryUpgrades[currentLevel][0];
														upgradeAmount = secondaryUpgrades[currentLevel][1];
													break;
													case 3:
														requiredCount = tertiaryUpgrades[currentLevel][0];
														upgradeAmount = tertiaryUpgrades[currentLevel][1];
													break;
												}
											// Leaves the slot scan after the first match.
											break;
										}
										String typeName = null;
										int cost = 0;
										// The count != 0 test stops an absent item from qualifying
										// even when requiredCount is 0. With 3 items and a
										// requirement of 2, state 1 is entered.
										if (count >= requiredCount && count != 0)
										{	int id = inventory.get(0, slotIndex);
											item = inventory.getItem(id);
											upgradeState = 1;
										} else
										{	int row = 0;
											switch (upgradeType)
											{	case 1:
													row = 2;
												break;
												case 2:
													row = 4;
												break;
												case 3:
													row = 6;
												break;
											}
											if (targetIndex < 0)
												currentLevel = heroInventory.get(row, 0);
											else
												currentLevel = inventory.get(row, targetIndex);
											if (currentLevel == 9)
											{	upgradeState = 2;
												// Leaves the type loop, so no shortfall message is
												// shown at the cap.
												break;
											}
											switch (upgradeType)
											{	case 1:
													typeName = Resources.texts[52];
													cost = primaryUpgrades[currentLevel][0];
												break;
												case 2:
													typeName = Resources.texts[53];
													cost = secondaryUpgrades[currentLevel][0];
												break;
												case 3:
													typeName = Resources.texts[54];
													cost = tertiaryUpgrades[currentLevel][0];
												break;
											}
											message = Resources.texts[55] + Integer.toString(cost) + Resources.texts[56] + typeName;
											addMessage(message, 10, 0xF25E50, 0xF25E50);
										}
									}
								}
							}
							break;
							case 1:
								// Does nothing unless confirmed is set. Each branch applies
								// upgradeAmount to the hero column or to the targetIndex column,
								// then pushes the new level to the player.
								if (confirmed)
								{	switch (item.info.type)
									{	case 1:
											if (targetIndex < 0)
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													// Leaves the type switch with upgradeState 2, so the
													// check below keeps the items from being removed.
													break;
												}
												heroInventory.upgrade(0, 1, upgradeAmount);
												primaryLevel = heroInventory.get(3, 0);
											} else
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													break;
												}
												inventory.upgrade(targetIndex, 1, upgradeAmount);
												primaryLevel = inventory.get(3, targetIndex);
											}
											GameState.getPlayer().setPrimaryLevel(primaryLevel, true);
										break;
										case 2:
											if (targetIndex < 0)
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													break;
												}
												heroInventory.upgrade(0, 2, upgradeAmount);
												secondaryLevel = heroInventory.get(5, 0);
											} else
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													break;
												}
												inventory.upgrade(targetIndex, 2, upgradeAmount);
												secondaryLevel = inventory.get(5, targetIndex);
											}
											GameState.getPlayer().setSecondaryLevel(secondaryLevel, true);
										break;
										case 3:
											if (targetIndex < 0)
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													break;
												}
												heroInventory.upgrade(0, 3, upgradeAmount);
												tertiaryLevel = heroInventory.get(7, 0);
											} else
											{	if (currentLevel >= 9)
												{	upgradeState = 2;
													break;
												}
												inventory.upgrade(targetIndex, 3, upgradeAmount);
												tertiaryLevel = inventory.get(7, targetIndex);
											}
											// Type 3 assigns the player field directly rather than
											// through a setter.
											GameState.getPlayer().tertiaryLevel = tertiaryLevel;
										break;
									}
									// Only a successful upgrade consumes requiredCount items from
									// slotIndex and returns to type choice. The player's first
									// upgrade sets its flag and notifies once.
									if (upgradeState != 2)
									{	if (!GameState.getPlayer().upgraded)
										{	GameState.getPlayer().upgraded = true;
											Notifier.getInstance().update();
										}
										inventory.remove(slotIndex, requiredCount);
										upgradeState = 0;
									}
								}
							break;
							case 2:
								// The cap notice is dismissed by a confirm.
								if (confirmed)
									upgradeState = 0;
							break;
						}
					break;
				}
			break;
			case 5:
				shopSelect();
			break;
		}
	}
	
	/**
	 * Ignored unless active. Left, right and up refresh and return at once; down and confirm
	 * refresh at the end; any other mode returns without refreshing.
	 */
	public final int handleKey(int menu, int selection)
	{	if (active)
		{	// mode holds the pressed key: 1 left, 2 right, 4 up, 8 down, 16 confirm
			switch (mode)
			{	case 1:
					switch (menu)
					{	case -1:
							posY = (posY - 1 + items.length) % items.length;
						break;
						case 1:
							switch (menuPage)
							{	case 0:
									gridLeft();
								break;
								case 1:
									listLeft();
								break;
							}
						break;
						case 2:
						case 4:
							gridLeft();
						break;
						case 3:
							switch (itemPage)
							{	case 0:
									listLeft();
								break;
							}
						break;
						case 5:
							shopPrevious();
						break;
					}
					refreshView();
				return result;
				case 2:
					switch (menu)
					{	case -1:
							posY = (posY + 1) % items.length;
						break;
						case 1:
							switch (menuPage)
							{	case 0:
									gridRight();
								break;
								case 1:
									listRight();
								break;
							}
						break;
						case 2:
						case 4:
							gridRight();
						break;
						case 3:
							switch (itemPage)
							{	case 0:
									listRight();
								break;
							}
						break;
						case 5:
							shopNext();
						break;
					}
					refreshView();
				return result;
				case 4:
					switch (menu)
					{	case 1:
							switch (menuPage)
							{	case 0:
									gridUp();
								break;
								case 1:
									listUp();
								break;
							}
						break;
						case 2:
						case 4:
							gridUp();
						break;
						case 3:
							switch (itemPage)
							{	case 0:
									listUp();
								break;
								case 1:
									switch (upgradeState)
									{	case 0:
											if (upgradeChoice > 0)
												upgradeChoice--;
											else
												upgradeChoice = upgradeChoiceCount - 1;
										break;
									}
								break;
							}
						break;
						case 5:
							shopPrevious();
						break;
					}
					refreshView();
				return result;
				case 8:
					switch (menu)
					{	case 1:
							switch (menuPage)
							{	case 0:
									gridDown();
								break;
								case 1:
									listDown();
								break;
							}
						break;
						case 2:
						case 4:
							gridDown();
						break;
						case 3:
							switch (itemPage)
							{	case 0:
									listDown();
								break;
								case 1:
									switch (upgradeState)
									{	case 0:
											if (upgradeChoice < upgradeChoiceCount - 1)
												upgradeChoice++;
											else
												upgradeChoice = 0;
										break;
									}
								break;
							}
						break;
						case 5:
							shopNext();
						break;
					}
				break;
				case 16:
					// Cleared before dispatch, so a confirm-gated branch acts only if confirmed is
					// set again before it is checked.
					confirmed = false;
					handleMenuKeyUp(menu, selection);
				break;
				default:
				return result;
			}
			refreshView();
		}
		return result;
	}	
	
	/**
	 * Builds the option-bar labels for a menu from Resources.texts. A menu number not listed keeps
	 * the previous labels, though posY and result are still reset.
	 */
	public final void setFocus(int menu)
	{	switch (menu)
		{	case 0:
				items = new String[2];
				items[0] = Resources.texts[47];
				items[1] = Resources.texts[48];
			break;
			case 1:	
				items = new String[3];
				items[0] = Resources.texts[11];
				items[1] = Resources.texts[29];
				items[2] = Resources.texts[49];
			break;
			case 2:
			case 4:
				items = new String[2];
				items[0] = Resources.texts[50];
				items[1] = Resources.texts[49];
			break;
			case 3:
				items = new String[2];
				items[0] = Resources.texts[36];
				items[1] = Resources.texts[49];
			break;
			case 5:
				items = new String[2];
				items[0] = Resources.texts[51];
				items[1] = Resources.texts[49];
			break;
		}
		
		posY = 0;
		result = -1;
	}
	
	/**
	 * Draws a 240x90 box at y 230 with the footer, the description scrolled by scrollY, and the
	 * options along y 315.
	 */
	private void DrawOptionMenu(Graphics g, int selected, int offset, String[] options, int selectedColor, int normalColor)
	{
		drawBox(g, 0, 230, 240, 90);
		TextRenderer.draw(g, footerText, 24, 235, Graphics.TOP | Graphics.LEFT, 0x522437, 0xFFEE5A);	
		g.setColor(0x7EAF72);
		TextRenderer.draw(g, description, scrollY, 2, 24, 254, 190, Config.getInstance().font.getHeight() + 2, false, 0x7EAF72, 0x7EAF72);
 		
	    int color = normalColor;
		for (int i = 0; i < options.length; i++)
	    {	if (i == selected) color = selectedColor; else color = normalColor;
	  			
	  		// options are spread evenly across the screen width
	  		TextRenderer.draw(g, options[i], 240 / (options.length + 1) * (i + 1), 315, Graphics.HCENTER | Graphics.BOTTOM, 0x1F0D, color);
	    }
	}
	
	public final Counter getItem(int slot)
	{	return Resources.counters[slot];
	}
	   
	/**
	 * Each call advances every counter's value by one unless the static gameState is paused, so
	 * gameState must be assigned before the first call.
	 */
	public final void tickItems()
	{	for (int i = 0; i < Resources.counters.length; i++)
		{	Counter item = Resources.counters[i]; 
			if (!gameState.paused)
				item.value++;
		}
	} 
	
	/**
	 * The passed y is replaced by a value that centres the box on y 120, and x and anchor are not
	 * used; lines are always centred at x 120.
	 */
	private void drawWrappedText(Graphics g, String s, int x, int y, int anchor, int maxWidth, int shadowColor, int textColor)
	{	// characters per line, measured with a full-width glyph
		// If a glyph is 16 px wide, a line holds 200 / 16 = 12 characters, so a 30-character
		// string needs (29 / 12) + 1 = 3 lines. An empty string still yields one line, since -1 /
		// 12 truncates to 0.
		int lineWidth = 200 / g.getFont().charWidth('\u4f60');
		int lines = (((s.length() - 1) / lineWidth)) + 1;

		int dialogHeight = (lines) * Resources.lineHeight + 10;	
		
		y = 120 - lines * Resources.lineHeight / 2;
		
		drawBox(g, 10, y, 220, dialogHeight);
		g.setColor(textColor);
		
		for (int i = 0; i < lines; i++)
			if (i != lines - 1) 
			{	if (textColor == shadowColor)
					g.drawString(s.substring(lineWidth * i, lineWidth * i + lineWidth), 120, y + i * Resources.lineHeight + 5, Graphics.HCENTER | Graphics.TOP);
				else
					TextRenderer.draw(g, s.substring(lineWidth * i, lineWidth * i + lineWidth), 120, y + i * Resources.lineHeight + 5, Graphics.HCENTER | Graphics.TOP, shadowColor, textColor);
			} else
				if (textColor == shadowColor)
					g.drawString(s.substring(lineWidth * i), 120, y + i * Resources.lineHeight + 5, Graphics.HCENTER | Graphics.TOP);
				else
					TextRenderer.draw(g, s.substring(lineWidth * i), 120, y + i * Resources.lineHeight + 5, Graphics.HCENTER | Graphics.TOP, shadowColor, textColor);
	}

	// messages are kept in a ring buffer; the oldest one is dropped when it is full
	public final void addMessage(String s, int timeout, int shadowColor, int textColor)
	{	if (++msgWriteIndex >= MSG_MAX_SIZE)
			msgWriteIndex = 0;

		if (msgReadIndex == msgWriteIndex)
			if (++msgReadIndex >= MSG_MAX_SIZE)
				msgReadIndex = 0;
		
		texts[msgWriteIndex] = s;
	
		slots[MSG_TIMEOUT_ROW][msgWriteIndex] = timeout;
		slots[MSG_SHADOW_ROW][msgWriteIndex] = shadowColor;
		slots[MSG_TEXT_ROW][msgWriteIndex] = textColor;
	}
	
	/**
	 * Walks from the oldest message, decrementing its timeout. The first one still at 0 or above
	 * is drawn and the walk stops, so only one message shows and only it counts down. A message
	 * added with timeout 10 is drawn on ten calls; on the eleventh it is dropped, and the next
	 * message is drawn in the same call.
	 */
	public final void drawMessage(Graphics g)
	{	if (msgWriteIndex == msgReadIndex)
			return;
		
		int msgEndIndex = msgWriteIndex;		
		// Unwraps the range: with read 8 and write 2 the end becomes 12, so i runs 9 to 12 and
		// maps to slots 9, 0, 1, 2.
		if (msgWriteIndex < msgReadIndex)
			msgEndIndex += MSG_MAX_SIZE;
		
		for (int i = msgReadIndex + 1; i <= msgEndIndex; i++)
		{	int msgIndex = i; 
			if (i >= MSG_MAX_SIZE)
				msgIndex -= MSG_MAX_SIZE;

			if (--slots[MSG_TIMEOUT_ROW][msgIndex] >= 0)
			{	drawWrappedText(g, texts[msgIndex], 120, 120, 17, 200, slots[MSG_SHADOW_ROW][msgIndex], slots[MSG_TEXT_ROW][msgIndex]);
			
				return;
			}	else if (++msgReadIndex == MSG_MAX_SIZE)
				msgReadIndex = 0;				
		}		
	}
	
	/**
	 * Runs the same walk as drawMessage on the same timeouts, so each call to either method counts
	 * the visible message down once.
	 */
	public final void drawFooter(Graphics g)
	{
		if (msgWriteIndex == msgReadIndex)
			return;
		
		int msgEndIndex = msgWriteIndex;		
		if (msgWriteIndex < msgReadIndex)
			msgEndIndex += MSG_MAX_SIZE;
		
		for (int i = msgReadIndex + 1; i <= msgEndIndex; i++)
		{	int msgIndex = i; 
			if (i >= MSG_MAX_SIZE)
				msgIndex -= MSG_MAX_SIZE;

			if (--slots[MSG_TIMEOUT_ROW][msgIndex] >= 0)
			{	drawWrappedText(g, texts[msgIndex], 120, 120, 17, 200, slots[MSG_SHADOW_ROW][msgIndex], slots[MSG_TEXT_ROW][msgIndex]);
			
				return;
			}	else if (++msgReadIndex == MSG_MAX_SIZE)
				msgReadIndex = 0;				
		}		
	}
	
	/**
	 * Resets the frame and offset for a new dialog; type 1 starts with dialogFade at 255, all
	 * others at 0.
	 */
	private void showDialog(String text, int type)
	{	dialogShown = true;
		dialogType = type;
		dialogFrame = 0;
		dialogFade = 0;
		dialogText = text;
		dialogOffset = 0;
		switch (dialogType)
		{	case 1:
				dialogFade = 255;
			break;
		}
	}
	
	// opens the dialog on the first call, closes it once it has finished
	public final boolean updateDialog(int type, int textIndex, int x, int y)
	{	switch (type)
		{	case 0:
				if (dialogShown)
				{	if (isDialogFinished())
					{	dialogShown = false;
						dialogAccepted = true;
						dialogText = null;
						refreshView();
						onDialogClosed();
						return true;
					}
					break;
				}
				dialogText = Resources.texts[textIndex];
				showDialog(dialogText, 0);
				setDialogStyle(0);
			break;
			case 1:
				if (dialogShown)
				{	if (isDialogFinished())
					{	dialogShown = false;
						dialogAccepted = false;
						dialogText = null;
						refreshView();
						onDialogClosed();
						return true;
					}
					break;
				}
				showDialog(dialogText, 1);
			break;
			case 2:
				if (dialogShown)
				{	if (isDialogFinished())
					{	dialogShown = false;
						dialogAccepted = true;
						dialogText = null;
						refreshView();
						onDialogClosed();
						return true;
					}
					break;
				}
				showDialog(dialogText, 2);
			break;
			case 3:
				if (dialogShown)
				{	if (isDialogFinished())
					{	dialogShown = false;
						dialogText = null;
						refreshView();
						onDialogClosed();
						return true;
					}
					break;
				}
				showDialog(dialogText, 3);
			break;
			case 6:
				if (dialogShown)
				{	if (isDialogFinished())
					{	dialogShown = false;
						dialogText = null;
						refreshView();
						onDialogClosed();
						return true;
					}
					break;
				}
				dialogText = Resources.texts[textIndex];
				showDialog(dialogText, 6);
				setDialogStyle(1);
			break;
		}
		return false;
	}
	
	/**
	 * True only when dialogFrame is exactly 10.
	 */
	private boolean isDialogFinished()
	{	if (dialogFrame == 10)
			return true;
		return false;
	}
}
