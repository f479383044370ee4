public final class Flags {
	private static int flagsA;
	private static int flagsB;

	// sets the bits and returns the bits passed in
	public static int addFlagsA(final int addBits) {
		// OR only adds bits; nothing in this class clears them. The argument is returned so the
		// call can be used inline.
		flagsA |= addBits;
		return addBits;
	}

	/**
	 * Same as addFlagsA, but for the second set.
	 */
	public static int addFlagsB(final int addBits) {
		flagsB |= addBits;
		return addBits;
	}
}
