/*
 * Shows a splash canvas while a background thread checks a subscription over HTTP, then either
 * hands off to the main application or waits for an exit key. start2 sets the font and starts the
 * thread, which runs a timed state machine and repaints every 50 ms. paint and keyPressed only
 * read the static state field that the thread advances. The check posts the query part of
 * serverUrl to the rest of that URL and counts the subscription valid only if the reply body
 * equals one exact string. serverUrl, screenWidth and screenHeight must be set before start2,
 * because run and paint use them without checks.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LaunchScreen extends Canvas implements Runnable {
	
	/**
	 * Loop flag for run. It is cleared by the thread itself in STATE_EXIT, or by keyPressed on an
	 * exit key; the loop then ends after its current 50 ms pass.
	 */
	private boolean running = false;
	private static Thread thread = null;
	
	public static int screenWidth;
	public static int screenHeight;

	private static Font font = null;
	
	//states
	private static final int STATE_INIT = 1;
	private static final int STATE_VALIDATING_SUBSCRIPTION = 2;
	private static final int STATE_INVALID_SUBSCRIPTION = 3;
	private static final int STATE_VALID_SUBSCRIPTION = 4;
	private static final int STATE_EXIT = 5;

	/**
	 * The worker thread alone advances this value; paint and keyPressed only read it. It is
	 * static, so it keeps its value across instances.
	 */
	private static int state = STATE_INIT; 
	/**
	 * Time the current state was entered. Each timed state measures from it, so it must be reset
	 * whenever a timed wait should restart.
	 */
	private static long stateStartTime;

	private static boolean ready = false;
	
	/**
	 * Any one of these three codes exits from the invalid-subscription screen. 35 is the character
	 * code of '#', which matches the "#Exit" label drawn in paint.
	 */
	static int exitKeyCode = -7;
	private static int hashKeyCode = (int)'#';
	private static int sentinelKeyCode = 99999;
	
	public static String serverUrl = null;
	
	private static boolean subscriptionValid = false;
	
	/**
	 * The font is assigned before the thread starts because drawWrappedText measures every line
	 * with it. stateStartTime here starts the 750 ms wait of STATE_INIT.
	 */
	public final void start2() {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		running = true;
		thread = new Thread(this);
		thread.start();
		
		stateStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Each pass runs one state step, a repaint and a 50 ms sleep. On success the timeline is about
	 * 750 ms in INIT, then the request, 3000 ms validating, 3000 ms showing the launch text, and
	 * finally EXIT calls startBaseApp.
	 */
	public final void run() {
	
		while (running) {		
			switch (state) {			
				
				case STATE_INIT:
					if (System.currentTimeMillis() - stateStartTime > 750){
						try{
							// Splits at the first '?'. A URL of the form base?a=1 posts the body
							// a=1 to base; with no '?' the body is empty and the whole URL is
							// opened.
							String url = serverUrl;
							StringBuffer p = new StringBuffer();
							int x = url.indexOf('?');
							if (x > -1){
								p.append(url.substring(x + 1));
								url = url.substring(0, x);
							}
							
							HttpConnection c = (HttpConnection)Connector.open(url);
							c.setRequestMethod(HttpConnection.POST);
							c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							c.setRequestProperty("Connection", "close");
							DataOutputStream os = new DataOutputStream(c.openOutputStream());
							os.write(p.toString().getBytes());
							
							boolean valid = false;
							
							// Any status other than 200 leaves valid false, so the screen ends on
							// the invalid-subscription message.
							if (c.getResponseCode() == HttpConnection.HTTP_OK) {
								StringBuffer data = new StringBuffer();
								final DataInputStream is = new DataInputStream(c.openInputStream());
								final long len = c.getLength();
								// the body is only read when the server reports its length
								if (len != -1) {
									for (int j = 0; j < len; j++) {
										int ch;
										if ((ch = is.read()) != -1) {
											data.append((char) ch);
										}else{
											while ((ch = is.read()) != -1) {
												data.append((char) ch);
											}
										}
									}
								}
								is.close();								
								// Only a body equal to the exact string below sets valid. "X", an
								// empty body or any other text leaves it false.
								if (!"X".equals(data.toString())){
									if ("S20500101".equals(data.toString())){
										valid = true;
									}
								}
							}	
							subscriptionValid = valid;							
						}catch (Exception e){	
						}
						
						// Reached after both success and failure. If an exception skipped the
						// assignment above, subscriptionValid keeps its earlier value, false
						// unless set before, and the validating wait still follows.
						stateStartTime = System.currentTimeMillis();
						state = STATE_VALIDATING_SUBSCRIPTION;
					}
				break;
				
				case STATE_VALIDATING_SUBSCRIPTION:
					if (System.currentTimeMillis() - stateStartTime > 3000){
						if (subscriptionValid){
							state = STATE_VALID_SUBSCRIPTION;
							stateStartTime = System.currentTimeMillis();
						}else{
							// stateStartTime is not reset because this state has no timed exit;
							// only keyPressed leaves it.
							state = STATE_INVALID_SUBSCRIPTION;
						}
					}
					break;
				case STATE_VALID_SUBSCRIPTION:
					if (System.currentTimeMillis() - stateStartTime > 3000){
						state = STATE_EXIT;
					}
					break;
				case STATE_EXIT:
					running = false;
					// running was cleared on the line above, so this handoff runs once and the
					// loop ends after the sleep.
					mrcMIDlet.instance.startBaseApp();
					break;
			}
			
			repaint();
			
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
		
		thread = null;
	}
	

	/**
	 * Clears to black, then draws white text chosen by the state. INIT shares its text with
	 * VALIDATING and EXIT shares its text with VALID, so the request and the handoff add no screen
	 * of their own.
	 */
	public final void paint(final Graphics g) {			
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		
		switch (state) {			
			case STATE_INIT:				
			case STATE_VALIDATING_SUBSCRIPTION:	
				drawWrappedText(g, "Validating subscription", 0, 0, screenWidth, screenHeight, 0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);			
			break;		
			case STATE_INVALID_SUBSCRIPTION:	
				drawWrappedText(g, "Invalid subscription\nPlease go to your\naccount to renew", 0, 0, screenWidth, screenHeight, 0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);			
				// Anchored by its bottom-right corner, 3 pixels in from the screen corner.
				g.drawString("#Exit", screenWidth - 3, screenHeight - 3, Graphics.RIGHT | Graphics.BOTTOM);
			break;
			case STATE_VALID_SUBSCRIPTION:
			case STATE_EXIT:
				drawWrappedText(g, "Launching application", 0, 0, screenWidth, screenHeight, 0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
	}

	// x, y and anchor are not used: the lines are always centered in the width and height
	private static void drawWrappedText(Graphics g, String s, int x, int y, int width, int height, int color, int anchor) {
		// Any exception, such as a null font before start2 has run, drops the text silently.
		try {
			// split the text at spaces and line breaks into lines that fit the width; a word wider
			// than the width gets a line of its own
			int len = s.length();
			Vector lines = new Vector();
			int lineStart = 0;
			int pos = 0;
			int newline = s.indexOf("\n", 0);
			while (lineStart < len) {
				if (pos >= len) {
					lines.addElement(s.substring(lineStart, pos));
					lineStart = len;
					continue;
				}
				int space = s.indexOf(" ", pos);
				if (space == -1) {
					space = len - 1;
				}
				// A newline before the next space closes the current line at the newline. If the
				// text up to the newline is too wide, the words taken so far are first pushed out
				// as their own line.
				if (newline != -1 && space > newline) {
					if (font.stringWidth(s.substring(lineStart, newline)) > width && pos > lineStart) {
						lines.addElement(s.substring(lineStart, pos - 1));
						lineStart = pos;
					}
					lines.addElement(s.substring(lineStart, newline));
					pos = lineStart = newline + 1;
					newline = s.indexOf("\n", lineStart);
					continue;
				}
				// When the text up to the next space overflows and at least one word is already
				// taken, the text before pos - 1 becomes a line, which drops the trailing space,
				// and scanning resumes at pos.
				if (font.stringWidth(s.substring(lineStart, space)) > width && pos > lineStart) {
					lines.addElement(s.substring(lineStart, pos - 1));
					lineStart = pos;
					continue;
				}
				pos = space + 1;
			}
			int lineHeight = font.getHeight() + 5;
			// Each line takes the font height plus 5 pixels. For example, three lines of a
			// 15-pixel font take 60 pixels, so on a 200-pixel-high screen the first line starts at
			// (200 - 60) / 2 = 70.
			int ty = (height - lines.size() * lineHeight) >> 1;
			int tx = width >> 1;
			for (int i = 0; i < lines.size(); i++) {
				g.setColor(color);
				g.drawString((String) lines.elementAt(i), tx, ty, Graphics.HCENTER | Graphics.TOP);
				ty += lineHeight;
			}
		} catch (Exception e) {}
	}
		
	/**
	 * Acts only on the invalid-subscription screen; presses during the other states are ignored.
	 */
	public final void keyPressed(int keyCode) {
		if (state == STATE_INVALID_SUBSCRIPTION){
			if (keyCode == exitKeyCode || keyCode == hashKeyCode || keyCode == sentinelKeyCode) {	
				running = false;
				mrcMIDlet.instance.exitApp();
			}		
		}
	}
}
