package unnamed;

/**
 * A shape made of parts, its child shapes; each part meets the landscape on its own.
 */
public final class CompoundBody extends GameSprite {

	public CompoundBody(Endpoint[] vertices) {
		super(vertices);
	}

	/**
	 * The number of parts is the size of the entries list that checkPart indexes.
	 */
	public final int getPartCount() {
		return getEntries().size();
	}
}
