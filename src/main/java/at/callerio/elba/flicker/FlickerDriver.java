package at.callerio.elba.flicker;

/**
 * This class can create a calculated Flicker-TAN which can be displayed using FlickerComponent.
 */
public final class FlickerDriver implements Runnable {
	private int flickerDelay = 50;
	private boolean currentClockVal = true;
	private final StringBuilder flickerData = new StringBuilder(512);
	private final FlickerComponent flickerComponent;
	/**
	 * Volatile so that stop() called from another thread ends the run loop.
	 */
	private volatile boolean stopDone = false;

	public static final int BITMASK_BIT0 = 0x1;
	public static final int BITMASK_BIT1 = 0x2;
	public static final int BITMASK_BIT2 = 0x4;
	public static final int BITMASK_BIT3 = 0x8;
	public static final int BITMASK_BIT6 = 0x40;
	public static final int BITMASK_BIT7 = 0x80;

	private void addToData(final String hexBytes) {
		this.flickerData.append(hexBytes);
	}

	/**
	 * Erzeugt den Flickercode.
	 * @param component die Komponente, auf der der Flicker angezeigt wird
	 * @param startCode der Wert für den Startcode
	 * @param data weitere Daten, die in den Flickercode eingebaut werden sollen
	 */
	public FlickerDriver(FlickerComponent component, String startCode, String... data) {
		this.flickerComponent = component;
		initFlickerCode(startCode, data);
	}

	/**
	 * Initialisiert das Flickerprotokoll.
	 * @param startCode der Startcode
	 * @param data weitere Daten
	 */
	private void initFlickerCode(String startCode, String... data) {
		if(startCode==null || data==null) {
			throw new IllegalArgumentException("Daten für die Flicker-Tan Erzeugung sind nicht vollständig. StartCode: "
					+startCode);
		}
		final HexString hexStartCode = new HexString(startCode);
		final HexString[] hexData = new HexString[data.length];
		for(int i=0; i<hexData.length; i++) {
			hexData[i] = new HexString(data[i]);
		}

		// Baut den Kopf auf - 0x0FF
		addToData("0FF");
		// The length byte is inserted here once the rest is known; everything from this index on
		// counts for the length and the XOR.
		final int lcPosition = flickerData.length();
		int ls = hexStartCode.getLengthInByte();
		// Length of the start code in bytes, bit 6 set when it is not BCD coded, bit 7 always set.
		if(!hexStartCode.isBcdCoded()) ls |= BITMASK_BIT6;
		ls |= BITMASK_BIT7;
		addToData(HexString.toHexByte(ls));

		// Baut die eigentlichen Daten auf - Control-Bytes 0x80 und 0x09
		String hexControl = HexString.toHexByte(0x80);
		hexControl += HexString.toHexByte(0x09);
		addToData(hexControl);
		initFlickerCodeForDataSection(hexStartCode, hexData);

		// Berechnet die Länge => /2, da es sich um die hex-codierung handelt,
		// +1, da das Chk-Byte fehlt. So ist jedoch im Kopf das Längenfeld 
		// bereits auf die richtigen Wert gesetzt.
		int len = (flickerData.length()-lcPosition)/2+1;
		flickerData.insert(lcPosition, HexString.toHexByte(len));
		
		// Berechne das CheckByte
		// 1 Achtung, es werden die nur-Netto-Daten verwendet, d.h. Control-Bytes, Startcode und Daten ohne Länge-Bytes!!!
		String hexNettoDaten = hexControl + hexStartCode;
		for(HexString hexDat : hexData) {
			hexNettoDaten += hexDat.toString();
		}
		// 2 Achtung, es werden die Daten-Daten-Bytes verwendet, d.h. Len-Bytes und Start-Data-Bytes
		addToData(HexString.toHexByte(calcCheckByte(flickerData.substring(lcPosition), hexNettoDaten)));
	
		// Swaps the characters of every pair from index 3 on, so the header "0FF" stays unchanged
		// and each later byte is sent low nibble first.
		exchangeHalfBytesAfter(3);
	}
 
	private void exchangeHalfBytesAfter(final int start) {
		for(int i=start+1; i<this.flickerData.length(); i+=2) {
			final char pre = this.flickerData.charAt(i-1);
			this.flickerData.setCharAt(i-1, this.flickerData.charAt(i));
			this.flickerData.setCharAt(i, pre);
		}
	}

	/**
	 * Fügt gemäss dem Protokoll die für den Flicker anzuzeigenden Daten hinzu.
	 * @param hexStartCode der Startcode
	 * @param hexData die anzuzeigenden Daten gegebenenfalls bereis BCD-codiert
	 */
	private void initFlickerCodeForDataSection(final HexString hexStartCode, final HexString[] hexData) {
		int i;
		// Baut die eigentlichen Daten auf - Start
		addToData(hexStartCode.toString());
		for(final HexString d : hexData) {
			i = d.getLengthInByte();
			if(!d.isBcdCoded()) i |= BITMASK_BIT6;
			addToData(HexString.toHexByte(i));
			addToData(d.toString());
		}
	}

	/**
	 * Berechnet das Prüfbyte.
	 * Das High-Nibble ist die Luhn-Prüfziffer über die Nettodaten,
	 * das Low-Nibble das XOR über alle Halb-Bytes.
	 * @param dataForXOR daten für die XOR-Berechn
	 * @param nettoDatenForLuhn daten für den Luhn-Algorithmus
	 */
	private static int calcCheckByte(final String dataForXOR, final String nettoDatenForLuhn) {
		int ret = luhnAlg(nettoDatenForLuhn)<<4;
		ret |= halbByteXor(dataForXOR);
		return ret;
	}

	/**
	 * Luhn-Prüfziffer über die Hex-Ziffern der Nettodaten.
	 */
	private static int luhnAlg(final String nettoDaten) {
		int dez = 0;
		int sum = 0;
		for (int i = 0; i < nettoDaten.length(); i++) {
			dez = Character.digit(nettoDaten.charAt(i), 16);

			// Odd positions are doubled; their digit sum is taken, e.g. 'F' gives 30, which counts
			// as 3.
			if (i % 2 != 0) {
				dez *= 2;
			}
			sum += (dez % 10) + (dez / 10);
		}

		sum %= 10;
		// Maps a sum that is already divisible by 10 to 0, so the result is always 0..9.
		return (10 - sum) % 10;
	}

	/**
	 * XOR über alle Halb-Bytes.
	 */
	private static int halbByteXor(final String data) {
		int ret = 0;
		for(int i=0; i<data.length(); i++) {
			ret ^= Character.digit(data.charAt(i), 16);
		}
		return ret;
	}

	public void stop() {
		this.stopDone = true;
	}

	public void run() {
		int currentPos = 0;
		try {
			while(!stopDone) {
				this.flickerComponent.setClockBit(this.currentClockVal);
				// The next nibble is loaded only on clock-high steps, so each nibble is shown for
				// two delays, e.g. 100 ms at a delay of 50.
				if(currentClockVal) {
					this.flickerComponent.setDataBits(this.flickerData.charAt(currentPos));
					currentPos++;
					currentPos %= this.flickerData.length();
				}
				this.flickerComponent.repaint();
				currentClockVal = !currentClockVal;
				Thread.sleep(this.flickerDelay);
			}
		} catch(InterruptedException ex) {}
		// After stopping, all five bars are lit.
		this.flickerComponent.setDataBits('F');
		this.flickerComponent.setClockBit(true);
	}

	public int getFlickerDelay() {
		return flickerDelay;
	}

	public void setFlickerDelay(final int flickerDelay) {
		this.flickerDelay = flickerDelay;
	}
}
