/*
 * Reads width, height, delay, a start pattern and data values from the command line, then shows a
 * non-resizable window holding a FlickerComponent of that same size. A FlickerDriver encodes the
 * pattern and values and drives the component. Each argument error prints the syntax and exits
 * with its own status, 1 to 4; any exception during setup or running exits with 5.
 */
package at.callerio.elba.flicker;

import java.awt.Dimension;

import javax.swing.JFrame;

public class FlickerMain {
	public static void main(final String[] args) {
		new FlickerMain().showFlicker(args);
	}
	
	protected void showFlicker(String[] args) {
		int width = 0;
		int height = 0;
		int delay = 50;
		// Five arguments are the minimum, so at least one data value always reaches the driver.
		if(args.length<5) {
			System.err.println("More arguments needed. Syntax {width, height, delay, pattern, arguments...}");
			exitWithStatusCode(1);
		}
		try{
			width = Integer.valueOf(args[0]);
		}catch(NumberFormatException ex) {
			System.err.println("Width is not numeric! Syntax {width, height, delay, pattern, arguments...}");
			exitWithStatusCode(2);
		}
		try{
			height = Integer.valueOf(args[1]);
		}catch(NumberFormatException ex) {
			System.err.println("Height is not numeric! Syntax {width, height, delay, pattern, arguments...}");
			exitWithStatusCode(3);
		}
		try{
			delay = Integer.valueOf(args[2]);
		}catch(NumberFormatException ex) {
			System.err.println("Delay is not numeric! Syntax {width, height, delay, pattern, arguments...}");
			exitWithStatusCode(4);
		}
		try{
			final String pattern = args[3];
			// Takes the arguments from index 4 onward; five arguments give one value.
			String[] values = new String[args.length-4];
			for(int i=4; i<args.length; i++) {
				values[i-4] = args[i];
			}
			
			JFrame flickerFrame = new JFrame();
			flickerFrame.setSize(width, height);
			flickerFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			flickerFrame.setResizable(false);
			
			FlickerComponent comp = new FlickerComponent();
			comp.setFlickerDimension(new Dimension(width, height));
			FlickerDriver driver = new FlickerDriver(comp, pattern, values);
			driver.setFlickerDelay(delay);
			flickerFrame.add(comp);
			flickerFrame.setVisible(true);
			// run() loops on the calling thread until it is interrupted, so closing the window
			// ends the program.
			driver.run();
		}catch(Exception ex) {
			System.err.println("Unexpected Exception ->");
			ex.printStackTrace();
			exitWithStatusCode(5);
		}
	}
	
	protected void exitWithStatusCode(int statusCode) {
		System.exit(statusCode);
	}
}
