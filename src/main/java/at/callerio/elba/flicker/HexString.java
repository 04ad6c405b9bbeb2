package at.callerio.elba.flicker;

/**
 * Hexadezimaldarstellung eines Wertes für den Flickercode.
 * Ein Wert nur aus Ziffern wird BCD-codiert (bei ungerader Anzahl mit angehängtem <code>F</code>),
 * jeder andere ASCII-codiert (zwei Hex-Ziffern je Zeichen).
 */
public final class HexString {
	private final String hex;
	private final boolean bcdCoded;

	/**
	 * Erzeugt die Hexadezimaldarstellung.
	 * @param value der zu codierende Wert
	 */
	public HexString(final String value) {
		// An empty value does not match, so it takes the ASCII path and yields an empty hex string
		// of length 0.
		this.bcdCoded = value.matches("[0-9]+");
		if(this.bcdCoded) {
			// An odd digit count is padded with F to whole bytes, e.g. "123" becomes "123F", which
			// is 2 bytes.
			this.hex = value.length()%2==0 ? value : value+"F";
		} else {
			final StringBuilder ascii = new StringBuilder(2*value.length());
			for(final char c : value.toCharArray()) {
				ascii.append(toHexByte(c));
			}
			this.hex = ascii.toString();
		}
	}

	/**
	 * @param value der Wert eines Bytes
	 * @return die zwei Hex-Ziffern (Großbuchstaben) des Bytes
	 */
	public static String toHexByte(final int value) {
		// Only the low byte is kept, so a char above 255 loses its high bits.
		return String.format("%02X", value & 0xFF);
	}

	public int getLengthInByte() {
		// The hex string always has an even length, so this division is exact.
		return this.hex.length()/2;
	}

	public boolean isBcdCoded() {
		return this.bcdCoded;
	}

	@Override
	public String toString() {
		return this.hex;
	}
}
