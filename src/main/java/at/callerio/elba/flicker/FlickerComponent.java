package at.callerio.elba.flicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.BitSet;

import javax.swing.JComponent;

/**
 * Draws the five flicker bars (clock plus four data bits) with a white arrow above the first and
 * the last bar, centred in the component and rotated by the orientation.
 */
public final class FlickerComponent extends JComponent {
	/**
	 * Die Breite des Randes, der für die 5 Balken des Flickers frei ist.
	 */
	private static int BORDER_WIDTH = 20;
	/**
	 * Die Höhe der Pfeile an Anfang und Ende des Flickers.
	 */
	private static int ARROW_HEIGHT = 16;
	/**
	 * Die Breite der Pfeile an Anfang und Ende des Flickers.
	 */
	private static int ARROW_WIDTH = 12;
	/**
	 * Ausrichtung des Flickers.
	 */
	private final Orientation orientation = Orientation.NORTH;
	/**
	 * Die Größe der Flickeranzeige.
	 */
	private Dimension flickerDimension = new Dimension(200, 100);

	/**
	 * Hilf Enum um die Ausrichtung des Flickers anzugeben.
	 */
	public enum Orientation {
		/**
		 * Rotation is in radians. Only NORTH and SOUTH keep width along the x axis; EAST and WEST
		 * swap width and height in checkSize.
		 */
		NORTH(true, 0.0),
		EAST(false, Math.PI/2),
		SOUTH(true, Math.PI),
		WEST(false, -Math.PI/2);

		public final boolean horizontal;
		public final double rotate;

		Orientation(boolean isHorizontal, double rotation) {
			this.horizontal = isHorizontal;
			this.rotate = rotation;
		}
	}

	/**
	 * Die 5 Bits, die sich als Balken visualisieren lassen.
	 */
	private final BitSet bits = new BitSet(5);

	/**
	 * Setzt das Bit 0 im Bitset <code>bits</code> gemäss des ersten Pargameterwert <code>clk</code>.
	 * @param clk <code>true</code> oder <code>false</code>
	 */
	public void setClockBit(final boolean clk) {
		bits.set(0, clk);
	}

	/**
	 * Setzt die Bits 1..4 im Bitset <code>bits</code> gemäss des Parameterwerts <code>dataAsHex</code>.
	 * @param dataAsHex die Hexadezimaldarstellung des 4bittigen Wertes dessen einzelne Bits gesetzt werden sollen.
	 */
	public void setDataBits(final char dataAsHex) {
		// A character that is not a hex digit yields -1, whose low four bits are all set, so all
		// four data bars light up.
		final int i = Character.digit(dataAsHex, 16);
		bits.set(1, (i & FlickerDriver.BITMASK_BIT0)>0);
		bits.set(2, (i & FlickerDriver.BITMASK_BIT1)>0);
		bits.set(3, (i & FlickerDriver.BITMASK_BIT2)>0);
		bits.set(4, (i & FlickerDriver.BITMASK_BIT3)>0);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		checkSize();
		final int imageWidth = flickerDimension.width;
		final int imageHeight = flickerDimension.height;

		Graphics2D g2d = (Graphics2D) g;
		AffineTransform origtransform = g2d.getTransform();
		// Moves to the component centre, rotates there, then shifts back by half the flicker size,
		// so the flicker stays centred for any rotation.
		AffineTransform trans = (AffineTransform) origtransform.clone();
		trans.translate(getWidth()/2.0, getHeight()/2.0);
		trans.rotate(orientation.rotate);
		trans.translate(-imageWidth/2.0, -imageHeight/2.0);
		g2d.setTransform(trans);

		g.setColor(Color.BLACK);
		g.fillRect(0, 0, flickerDimension.width, flickerDimension.height);

		// Example for 200x100: 32 pixels per bar slot, 4 gap on each side, 24 bar width, 60 bar
		// height, first bar at x=24.
		final int gesamtBreiteBit = (imageWidth-2*BORDER_WIDTH)/5;
		final int breiteZwischenraum = (int)(gesamtBreiteBit*0.125d);
		final int breiteNurBit = gesamtBreiteBit-2*breiteZwischenraum;
		final int hoeheNurBit = imageHeight-2*BORDER_WIDTH;
		int startX = BORDER_WIDTH+breiteZwischenraum;
		final int startY = BORDER_WIDTH;

		g.setColor(Color.WHITE);

		int mitte = startX+breiteNurBit/2;
		// The arrows sit in the top border; ARROW_HEIGHT must stay below BORDER_WIDTH to remain
		// inside the black area.
		g.fillPolygon(
				new int[]{mitte, mitte-ARROW_WIDTH/2, mitte+ARROW_WIDTH/2},
				new int[]{startY-1, startY-ARROW_HEIGHT, startY-ARROW_HEIGHT},
				3);
		mitte = startX+4*gesamtBreiteBit+breiteNurBit/2;
		g.fillPolygon(
				new int[]{mitte, mitte-ARROW_WIDTH/2, mitte+ARROW_WIDTH/2},
				new int[]{startY-1, startY-ARROW_HEIGHT, startY-ARROW_HEIGHT},
				3);

		for(int i=0; i<5; i++) {
			if(bits.get(i)==true) {
				g.fillRect(startX, startY, breiteNurBit, hoeheNurBit);
			}
			startX += breiteNurBit+2*breiteZwischenraum;
		}
		// Restores the caller's transform so later painting on the same Graphics is not rotated.
		g2d.setTransform(origtransform);
	}

	/**
	 * Stellt sicher, dass die Anzeigekomponente nicht zu groß gezeichnet wird, 
	 * genauer nicht größer als die Komponente.
	 */
	private void checkSize() {
		final int maxWidth = orientation.horizontal ? getWidth() : getHeight();
		final int maxHeight = orientation.horizontal ? getHeight() : getWidth();
		if(maxHeight<flickerDimension.height) {
			flickerDimension.height = maxHeight;
		}
		if(maxWidth<flickerDimension.width) {
			flickerDimension.width = maxWidth;
		}
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public Dimension getFlickerDimension() {
		return flickerDimension;
	}

	public void setFlickerDimension(Dimension flickerDimension) {
		this.flickerDimension = flickerDimension;
	}

	public void setFlickerWidth(int width) {
		flickerDimension.width = width;
	}

	public void setFlickerHeight(int height) {
		flickerDimension.height = height;
	}

}
