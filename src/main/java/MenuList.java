/*
 * Draws a full-screen menu of selectable items or, when there are no items, a scrolling block of
 * text lines, under an optional centred title, and turns key codes into selection moves, scrolling
 * or callbacks. paintContent measures the layout and stores visibleCount and visibleRows, which
 * handleKey and selectPrevious then use to keep the selection or scroll position in view, so
 * navigation has no effect before the first paint. Subclasses react through onSelect and onFire,
 * which do nothing here. Static members hold soft-key command indices and labels shared by every
 * list; while either index is set, the content area is one smallFont line shorter.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuList
{
	Font itemFont;
	Font titleFont = null;

	MenuItem[] items = null;
	Vector lines = null;
	
	boolean centered = false;

	int textOffset = 0;
	int selectedIndex;

	private int firstVisible = 0;
	/**
	 * Stays -1 until paintContent has laid out the items; the navigation code checks for -1 and
	 * ignores moves until then.
	 */
	private int visibleCount = -1;
	private boolean hasScrollbar;

	int backgroundColor = 0;
	private boolean drawBackground = true;
	
	boolean centerVertically = false;
	private int selectionColor = 15048499;

	String title = "";
	private int titleColor = 0xffffff00;
	private int visibleRows;
	private int scrollIndex;
	

	/**
	 * Only its height is used here, to reserve room for the soft-key labels below the content.
	 */
	public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );

	/**
	 * Index into the texts of the label for each standard command
	 */
	private static int[] commandIds =
	{
		9,
		10,
		11,
		12,
		13,
		14,
		60,
		61,
		66,
		67,
		57
	};

	public static int leftIndex = -1;
	public static int rightIndex = -1;

	/**
	 * Label of the command set with setRightLabel
	 */ 
	public static String leftLabel = null;
	/**
	 * Label of the command set with setLeftLabel
	 */
	public static String rightLabel = null;
	public static boolean softKeysVisible = false;

	/**
	 * resetKeys is static, so building any list clears both soft-key indices for every list; the
	 * labels stay, but the next set call rewrites them because the indices no longer match.
	 */
	public MenuList(int fontSize)
	{
		itemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
		resetKeys();
	}

	public void onEnter()
	{
	}

	public void handleKey(int keys)
	{			
		boolean processed = false;

		// The select keys skip the item shortcuts and are handled below
		if ((items != null) && (keys != 1048576) && (keys != 2097152))
		{
			for (int i = 0; i < items.length; i++)
			{
				// The first enabled item whose commandId equals the key wins; later items with the
				// same id are never reached.
				if (items[i].enabled && keys == items[i].commandId)
				{
					onSelect(i);
					processed = true;
					break;
				}
			}
		}

		if (processed)
		{
			return;
		}

		switch (keys)
		{
			case 32768:
			case 4194304:
				onFire();
				break;
			case 131072:
				// Next item or next line
				if (items != null)
				{
					// visibleCount is still -1 before the first paint, so there is no window to
					// scroll yet.
					if (visibleCount == -1)
					{
						return;
					}

					// Steps forward with wrap-around to the next enabled item; if none is enabled
					// it stops back at the start index. Example: 5 items, index 4 gives (4 + 1) %
					// 5 = 0.
					for(int start = this.selectedIndex; ; )
					{
						this.selectedIndex = ((this.selectedIndex + 1) % items.length);
						if (items[this.selectedIndex].enabled)
						{
							break;
						}
						if (start == this.selectedIndex)
							break;
					}

					// Slides the window so the new selection is its last row, or its first row
					// after a wrap back to the top.
					if (this.selectedIndex >= this.firstVisible + this.visibleCount)
					{
						this.firstVisible = this.selectedIndex - this.visibleCount + 1;
					}
					else if (this.selectedIndex < this.firstVisible)
					{
						this.firstVisible = this.selectedIndex;
					}
					break;
				}

				// Text only scrolls while more lines lie below the window, so the last page stays
				// full.
				if ((lines != null) && (scrollIndex + visibleRows < lines.size()))
				{
					scrollIndex += 1;
					return;
				}
				break;
			case 65536:
				// Previous item or previous line
				if (items != null)
				{
					this.selectPrevious();
					return;
				}
				if ((lines != null) && (scrollIndex > 0))
				{
					scrollIndex--;
				}
				break;
			case 1048576:
			case 2097152:
				if (items == null)
					return;
				
				// selectedIndex starts at 0, so this assumes items is non-empty.
				if (items[this.selectedIndex].enabled)
				{
					onSelect(this.selectedIndex);
				}
				break;
			default:
				break;
		}
	}

	public final void selectPrevious()
	{
		if (visibleCount == -1)
			return;

		int start = selectedIndex;

		// Same wrap-around search as the forward case, run downwards; with no enabled item it ends
		// on the start index.
		do
		{
			this.selectedIndex--;

			if (this.selectedIndex < 0)
			{
				this.selectedIndex = (items.length - 1);
			}
			if (items[this.selectedIndex].enabled)
			{
				break;
			}
		}
		while (start != selectedIndex);

		if (this.selectedIndex >= this.firstVisible + this.visibleCount)
		{
			this.firstVisible = (this.selectedIndex - this.visibleCount + 1);
		}
		else if (this.selectedIndex < this.firstVisible)
		{
			this.firstVisible = this.selectedIndex;
		}
	}

	public void onSelect(int paramInt)
	{
	}	

	public void onFire()
	{
	}
	
	
	public void render(Graphics g, int elapsedMillis)
	{
		// elapsedMillis is not used; the marquee timing in paintContent reads the system clock
		// instead.
		paintContent(g);
	}	
	
	public final void paintContent(Graphics g)
	{
		int avaliableSpace = ScreenUtil.screenHeight;

		// Room for the soft-key labels is taken from the bottom of the screen.
		if (leftIndex >= 0 || rightIndex >= 0)
		{
			avaliableSpace -= smallFont.getHeight();
		}
		
		int topHeight = 0;
		
		if (drawBackground)
		{
			Graphics g2 = g;

			g2.setColor(this.backgroundColor);
			if (!centerVertically || (items == null))
			{
				g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
			}
			else
			{
				// Only a band behind the items is filled, centred in the free height with 2 pixels
				// extra above and below. Example: 200 free, 5 items of height 20: y = (200 - 100)
				// / 2 - 2 = 48, height 104.
				int mItemHeight = itemFont.getHeight() + 4;
				g.fillRect(0, ((avaliableSpace - this.items.length * mItemHeight) >> 1) - 2, ScreenUtil.screenWidth, this.items.length * mItemHeight + 4);
			}
		}
		
		if (title.length() > 0)
		{
			if (this.titleFont != null)
			{
				g.setFont(this.titleFont);
			}
			else
			{
				g.setFont(this.itemFont);
			}
			g.setColor(this.titleColor);		

			if (g.getFont().stringWidth(title) <= ScreenUtil.screenWidth)
			{
				Graphics g2 = g;
				String titleStr = title;

				g2.drawString(titleStr, ScreenUtil.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
				topHeight = g.getFont().getHeight() + 2;
			}
			else
			{
				Vector lines = AppBase.wrapText(title, g.getFont(), ScreenUtil.screenWidth - 2);
				
				for (int i = 0; i < lines.size(); i++)
				{
					String line = (String)lines.elementAt(i);
					
					g.drawString((String)line, ScreenUtil.screenWidth / 2, topHeight, Graphics.HCENTER | Graphics.TOP);
					topHeight += g.getFont().getHeight();
				}
				
				topHeight += 2;
			}
		}
		
		g.setFont(this.itemFont);
		
		if (items != null)
		{				
			// Each row is the font height plus 4 pixels. The visible rows, or all items if fewer,
			// are centred vertically below the title. Example: 200 free, title 20, row 20:
			// visibleCount 9; with 4 items startY = 20 + (180 - 80) / 2 = 70.
			visibleCount = (avaliableSpace - topHeight) / (itemFont.getHeight() + 4);
			hasScrollbar = (items.length > visibleCount);
			int startY = hasScrollbar ? 
					(topHeight + ((avaliableSpace - topHeight) - (visibleCount * (itemFont.getHeight() + 4)) >> 1)) :  
					(topHeight	+ ((avaliableSpace - topHeight) - (this.items.length * (itemFont.getHeight() + 4)) >> 1));
						
			for (int i = firstVisible; i < Math.min(this.items.length, this.firstVisible + this.visibleCount); i++)
			{
				int prevColor = 0;
				
				// The selected row gets a rounded bar in selectionColor with its text in
				// backgroundColor; other rows draw their text in selectionColor.
				if (selectedIndex == i)
				{						
					g.setColor(selectionColor);			
					g.fillRoundRect(2, startY,  ScreenUtil.screenWidth - 4	,
							this.itemFont.getHeight() + 4, this.itemFont.getHeight(),
							this.itemFont.getHeight());
					prevColor = backgroundColor;
				}
				else
				{
					prevColor = selectionColor;
				}

				MenuItem item = items[i];					
			
				Graphics g2 = g;
					
				int color = prevColor;
				
				int x = ScreenUtil.screenWidth >> 1;
				int genericOffset = 2;
				int y = startY + genericOffset;

				if (item.enabled)
				{							
					g2.setColor(color);
				}
				else
				{
					int grey = 128;
					g2.setColor(grey, grey, grey);
				}
					
				
				if (item.animating)
				{
					if (item.animStart == 0L)
					{
						item.animStart = System.currentTimeMillis();
					}
					else
					{
						// Elapsed time above 300 ms counts as 50, so a long pause does not make
						// the text jump.
						long animTime = System.currentTimeMillis() - item.animStart;

						if (animTime > 300L)
						{
							animTime = 50L;
						}

						// The text slides left down to minX and back right up to 8, at least 1
						// pixel per frame. Example: minX -40, animTime 50: 50 * 48 / 2000 = 1
						// pixel.
						int maxX = 8;
						if (item.animatingRight)
						{
							item.textX = ((int)(item.textX - Math.max(animTime * (-item.minX + maxX) / 2000L, 1L)));
							if (item.textX <= item.minX)
							{
								item.animatingRight = false;
								item.textX = item.minX;
							}
						}
						else
						{
							item.textX = ((int)(item.textX + Math.max(animTime * (-item.minX + maxX) / 2000L, 1L)));
							if (item.textX >= maxX)
							{
								item.textX = maxX;
								item.animatingRight = true;
							}
						}
					}

					x = (item.textX);
					
					g.drawString(item.label, x, y, Graphics.LEFT | Graphics.TOP);
				}
				else
				{				
					g.drawString(item.label, x, y, Graphics.HCENTER | Graphics.TOP);
				}
				
				startY += this.itemFont.getHeight() + 4;
			}
			
			if (hasScrollbar)
			{				
				g.setColor(0xffffff);

				int triangleSpacer = 6;
				int triangleHeight = 4;

				// Both arrows sit just above the bottom edge, 6 pixels either side of centre: the
				// left one widens downwards to point up, the right one narrows to point down.
				if (firstVisible > 0)
				{
					// Up arrow
					int y = ScreenUtil.screenHeight - triangleHeight - 1;
				
					for (int i = 0; i < triangleHeight; ++i)
					{
						g.drawLine((ScreenUtil.screenWidth >> 1) 
								- triangleSpacer - i, y, 
								(ScreenUtil.screenWidth >> 1 ) 
								- triangleSpacer + i + 1, y);
						y++;							
					}
				}

				if (firstVisible + visibleCount < items.length)
				{
					// Down arrow
					int y = ScreenUtil.screenHeight - triangleHeight - 1;
					for (int i = triangleHeight - 1; i >= 0; --i)
					{
						g.drawLine((ScreenUtil.screenWidth >> 1) 
								+ triangleSpacer - i, y, 
								(ScreenUtil.screenWidth >> 1) 
								+ triangleSpacer + i + 1, y);
						y++;							
					}
				}
			}
		}	

		else if (lines != null)
		{
			int minVerticalMargin = 5;

			topHeight += 2;
			
			int startY = topHeight;
			int finalScreenRegion = avaliableSpace - minVerticalMargin;
			int lineHeight = itemFont.getHeight() + 1;
			
			// Text rows are the font height plus 1 pixel, with 5 pixels kept free at the bottom;
			// short centred text is centred vertically and loses its horizontal offset.
			visibleRows = (finalScreenRegion - startY) / lineHeight;

			if ((centered) && (lines.size() <= visibleRows))
			{
				startY += (finalScreenRegion - startY - lines.size() * lineHeight >> 1);
				textOffset = 0;
			}
			
			g.setColor(selectionColor);

			if (visibleRows < lines.size())
			{
				// Draw scrollbar

				final int boxWidth = ScreenUtil.screenWidth;
				final int scrollbarWidth = 7;
				
				int scrollBarPositionX = (boxWidth - scrollbarWidth - 3 );
				int scrollBarPositionY = startY;
				
				// Thumb length is the visible share of the track, and its offset moves it from top
				// to bottom as scrollIndex goes from 0 to the last start. Example: 10 rows of 15,
				// 40 lines: track 150, thumb 37, at scrollIndex 30 offset 113. The divisor is
				// positive because this branch needs more lines than rows.
				int scrollbarInitialHeight = visibleRows * lineHeight;
				
				int scrollBarHeight = (visibleRows * scrollbarInitialHeight) / lines.size();
				
				int delta = scrollbarInitialHeight - scrollBarHeight;
				int offset = (delta * scrollIndex) / (lines.size() - visibleRows);
				
				int borderWidth = 1;

				g.drawRoundRect(scrollBarPositionX, scrollBarPositionY, 
						scrollbarWidth, scrollbarInitialHeight,
							scrollbarWidth, scrollbarWidth);
				
				g.fillRoundRect(scrollBarPositionX + borderWidth, scrollBarPositionY + offset, 
						scrollbarWidth - borderWidth, scrollBarHeight , scrollbarWidth - 1, scrollbarWidth - 1);
			}

			for (int i = scrollIndex; (i < lines.size()) && (i < scrollIndex + visibleRows); i++)
			{
				String line = (String)lines.elementAt(i);

				if (centered)
				{
					g.drawString(line, (ScreenUtil.screenWidth >> 1) + textOffset, startY, Graphics.HCENTER | Graphics.TOP);					
				}
				else
				{
					g.drawString(line, 1, startY, Graphics.LEFT | Graphics.TOP);					
				}
				startY += lineHeight;
			}
		}		
	}

	/**
	 * Reset the keys mapping for RIGHT and LEFT to not mapped
	 */
	public static void resetKeys()
	{
		rightIndex = -1;
		leftIndex = -1;
	}

	/**
	 * Sets a standard command to the LEFT key
	 * @param commandId one of the standard commands
	 */
	public static void setLeftLabel(int commandId)
	{
		// Repeating the current command changes nothing. A commandId from 0 to 10 picks an entry
		// of commandIds, which indexes AppBase.texts; a negative id clears the label. The text
		// goes into rightLabel while the index goes into leftIndex.
		if (leftIndex == commandId)
		{
			return;
		}
		if (commandId >= 0)
		{
			rightLabel = AppBase.texts[commandIds[commandId]];
		}
		else
		{
			rightLabel = null;
		}
		leftIndex = commandId;
	}

	/**
	 * Sets a standard command to the RIGHT key
	 * @param commandId one of the standard commands
	 */
	public static void setRightLabel(int commandId)
	{
		if (rightIndex == commandId)
		{
			return;
		}
		// Mirrors setLeftLabel: the text is stored in leftLabel and the index in rightIndex.
		if (commandId >= 0)
		{
			leftLabel = AppBase.texts[commandIds[commandId]];
		}
		else
		{
			leftLabel = null;
		}

		rightIndex = commandId;
	}
	
}
