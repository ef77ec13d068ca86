/*
 * Draws text with bitmap fonts. loadFont reads up to three font pages into shared static arrays;
 * each page is a PNG strip plus a data file listing its characters and pixel widths. drawString
 * and getStringWidth look up each uppercased character in those pages in order and use the first
 * page that holds it. loadFont must run before any drawing or measuring.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class FontRenderer {

	/**
	 * An align value such as 20 sets none of the tested bits, so the text keeps x,y as its
	 * top-left corner.
	 */
	public static void drawString(Graphics graphics, String text, int x, int y, int align) {
		if ((align&1) == 1) //Center text
			x = x - (getStringWidth(text)>>1);
		if ((align&8) == 8) //Right align text
			x = x - (getStringWidth(text));
	  if ((align&64) == 64) //VCenter text
	      y = y - (getFontHeight()>>1);
		if ((align&32) == 32)  //Bottom align text
			y = y - getFontHeight();
		int charIndex = -1, selectFont, dX = x;
		// Because the text is uppercased, the font pages only need capital letters.
		String newText = text.toUpperCase();

		for (int i = 0; i < newText.length(); i++) {
			// A space advances by the width of the first glyph on page 0, and a character found on
			// no page is skipped without advancing.
			if (newText.charAt(i) != 0x20) { //Skip whitespace chars
				for (selectFont = 0; selectFont < fontCount; selectFont++) {
					charIndex = charSets[selectFont].indexOf(newText.charAt(i));

					if (charIndex != -1) {
						// The clip limits drawing to one glyph's width, and shifting the page left
						// by that glyph's offset lines the glyph up with dX.
						graphics.setClip(dX,y,charWidths[selectFont][charIndex],fontPages[selectFont].getHeight());
		      	graphics.drawImage(fontPages[selectFont],(dX-charOffsets[selectFont][charIndex]),y,Graphics.TOP|Graphics.LEFT);
						graphics.setClip(0,0,500,500);
	      		dX += charWidths[selectFont][charIndex];
						break;
					}
				}
			}
	  	else
	      dX += charWidths[0][0];
		}
	}

	/**
	 * Sums widths with the same lookup and space rule as drawString, so the width matches the
	 * drawn text; glyph widths 5 and 7 give 12.
	 */
	public static int getStringWidth(String text) {
		int i, width = 0, selectFont;
		int charIndex = -1;
		String newText = text.toUpperCase();

		for (i = 0; i < newText.length(); i++) {
			if (newText.charAt(i) != 0x20) { //Skip whitespace chars
				for (selectFont = 0; selectFont < fontCount; selectFont++) {
					charIndex = charSets[selectFont].indexOf(newText.charAt(i));

					if (charIndex != -1) {
						width += charWidths[selectFont][charIndex];
						break;
					}
				}
			}
			else
				width += charWidths[0][0];
		}
		return width;
	}

	public static int getFontHeight() {
		return fontPages[0].getHeight();
	}

	private static String[] charSets;
	private static Image[] fontPages;
	private static int[][] charOffsets;
	private static byte[][] charWidths;
	private static int fontCount = 0;

	public static void loadFont(MIDlet midlet, String filePath) {
		fontCount = 0;
			charSets = new String[3];
	      fontPages = new Image[3];
	      charOffsets = new int[3][];
	      charWidths = new byte[3][];
	      for (int fontIndex = 0; fontIndex < fontPages.length; fontIndex++) {
	         try {
	         	fontPages[fontIndex] = Image.createImage(filePath+"font_"+fontIndex+".png");
	         	StringBuffer sBuffer = new StringBuffer();
	         	DataInputStream fontData = new DataInputStream(midlet.getClass().getResourceAsStream(filePath+"font_"+fontIndex));
	         	try {
		         	int charCount;
	  	        	// The data file starts with a count byte, then holds a UTF string and a width
	  	        	// byte for each character.
	  	        	charCount = fontData.readByte();
	  	        	charOffsets[fontIndex] = new int[charCount+1];
	  	        	charWidths[fontIndex] = new byte[charCount+1];
		         	for (int fillIndex = 0; fillIndex < charCount; fillIndex++) {
		         		sBuffer.append(fontData.readUTF());
		         		charWidths[fontIndex][fillIndex] = fontData.readByte();
		         		// Offsets are running sums of widths, so widths 5 and 7 give offsets 0, 5
		         		// and 12, which are each glyph's left edge within the page image.
		         		charOffsets[fontIndex][fillIndex+1] = charOffsets[fontIndex][fillIndex]+charWidths[fontIndex][fillIndex];
		         	}
		         	fontData.close();
		         	// fontCount grows only when a page's data reads without an exception, and a
		         	// page whose image fails to load is skipped with its slots left null.
		         	fontCount++;
	         	} catch (Exception dataError) { }
	         	charSets[fontIndex] = sBuffer.toString();
	      	} catch (Exception imageError) { }
	   	}
	}
}
