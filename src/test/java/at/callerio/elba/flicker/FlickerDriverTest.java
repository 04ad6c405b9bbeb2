/*
 * Exercises FlickerDriver. The test reads the flicker string built from a start code and data
 * fields, checks that a null start code is rejected, and checks that stopping a running driver
 * leaves every bar white.
 */
package at.callerio.elba.flicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class FlickerDriverTest {
	@Test
	void buildsFlickerCode() throws Exception {
		final FlickerDriver driver = new FlickerDriver(new FlickerComponent(), "123", "45", "A,");
		// flickerData is private, so reflection opens the field to compare its text.
		final Field data = FlickerDriver.class.getDeclaredField("flickerData");
		data.setAccessible(true);
		// 0FF, LC 0B, LS 82, Control 80 09, Startcode 123F, 01 45, 42 412C, Prüfbyte 32 (Luhn 3, XOR 2);
		// ab Position 3 sind die Halb-Bytes jedes Bytes vertauscht.
		assertEquals("0FFB028089021F310542414C223", data.get(driver).toString());
		assertThrows(IllegalArgumentException.class, () -> new FlickerDriver(new FlickerComponent(), null, "45"));
	}

	@Test
	void stopShowsAllBars() throws Exception {
		final FlickerComponent comp = new FlickerComponent();
		final FlickerDriver driver = new FlickerDriver(comp, "123", "45");
		driver.setFlickerDelay(1);
		final Thread thread = new Thread(driver);
		thread.start();
		// The sleep lets the driver show several frames at a delay of 1 before stop(). The timed
		// join keeps a hanging thread from blocking the test.
		Thread.sleep(30);
		driver.stop();
		thread.join(1000);
		assertFalse(thread.isAlive());
		assertEquals("11111", FlickerComponentTest.paintedBars(comp));
	}
}
