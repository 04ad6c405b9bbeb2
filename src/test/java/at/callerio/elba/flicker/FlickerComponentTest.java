/*
 * Checks how FlickerComponent paints. A 200x100 image is painted, and five pixels along its middle
 * row are read as bars, with white meaning 1 and black 0. A flicker size larger than the component
 * is shrunk to the component's size while painting.
 */
package at.callerio.elba.flicker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FlickerComponentTest {
	/**
	 * Zeichnet die Komponente in der Größe 200x100 und liest die Mitte der 5 Balken: 1 weiß, 0 schwarz.
	 */
	static String paintedBars(final FlickerComponent comp) {
		comp.setSize(200, 100);
		final BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		comp.paintComponent(image.createGraphics());
		final StringBuilder bars = new StringBuilder();
		for(int i=0; i<5; i++) {
			// Samples x = 36, 68, 100, 132 and 164 at y = 50, which are taken as the five bar
			// centres.
			bars.append(image.getRGB(36+32*i, 50)==Color.WHITE.getRGB() ? '1' : '0');
		}
		return bars.toString();
	}

	@Test
	void paintsBarsOfBits() {
		final FlickerComponent comp = new FlickerComponent();
		comp.setClockBit(true);
		comp.setDataBits('A');
		// The first bar is the clock bit, and the other four come from the data bits set for 'A'.
		assertEquals("10101", paintedBars(comp));
	}

	@Test
	void clampsFlickerToComponent() {
		final FlickerComponent comp = new FlickerComponent();
		comp.setFlickerDimension(new Dimension(400, 300));
		comp.setSize(100, 60);
		comp.paintComponent(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB).createGraphics());
		assertEquals(new Dimension(100, 60), comp.getFlickerDimension());
	}
}
