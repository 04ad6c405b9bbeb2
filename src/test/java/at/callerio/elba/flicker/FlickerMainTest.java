/*
 * Calls FlickerMain.showFlicker with command-line style arguments through a subclass that records
 * the exit status and throws instead of ending the JVM. One test runs it on a daemon thread and
 * polls for the visible JFrame. The other test maps faulty argument lists to their status codes.
 */
package at.callerio.elba.flicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class FlickerMainTest {
	/**
	 * Merkt sich den Exit-Status statt die JVM zu beenden, und bricht mit einer Exception ab.
	 */
	private static final class RecordingMain extends FlickerMain {
		private volatile Integer status;

		@Override
		protected void exitWithStatusCode(final int statusCode) {
			this.status = statusCode;
			// Throwing stops showFlicker at the point where it would exit, and statusOf catches
			// this exception.
			throw new IllegalStateException("exit " + statusCode);
		}
	}

	private static Integer statusOf(final String... args) {
		final RecordingMain main = new RecordingMain();
		assertThrows(IllegalStateException.class, () -> main.showFlicker(args));
		return main.status;
	}

	@Test
	void showsFlickerFrame() throws Exception {
		final RecordingMain main = new RecordingMain();
		final Thread thread = new Thread(() -> main.showFlicker(
				new String[]{"400", "200", "20", "1120492", "30084403", "450,00"}));
		// As a daemon, this thread cannot keep the JVM alive if showFlicker never returns.
		thread.setDaemon(true);
		thread.start();
		JFrame frame = null;
		// Polls up to 100 times at 50 ms, so it waits about five seconds in total for a visible
		// JFrame.
		for(int i=0; i<100 && frame==null; i++) {
			Thread.sleep(50);
			for(final Frame f : Frame.getFrames()) {
				if(f.isVisible() && f instanceof JFrame) {
					frame = (JFrame) f;
				}
			}
		}
		assertNotNull(frame, "no visible frame");
		try {
			assertEquals(new Dimension(400, 200), frame.getSize());
			assertEquals(FlickerComponent.class, frame.getContentPane().getComponent(0).getClass());
			assertNull(main.status);
		} finally {
			frame.dispose();
		}
	}

	@Test
	void refusesWrongArguments() {
		// Four arguments give status 1. A non-numeric first, second or third argument gives status
		// 2, 3 or 4.
		assertEquals(1, statusOf("400", "200", "50", "1120492"));
		assertEquals(2, statusOf("x", "200", "50", "1120492", "30084403"));
		assertEquals(3, statusOf("400", "x", "50", "1120492", "30084403"));
		assertEquals(4, statusOf("400", "200", "x", "1120492", "30084403"));
	}
}
