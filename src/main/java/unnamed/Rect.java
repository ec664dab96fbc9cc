package unnamed;

public final class Rect {

	/**
	 * Edges are public and unordered, so if right is less than left, getWidth returns a negative
	 * value.
	 */
	public int left, top, right, bottom;
	
	public Rect () {
		this(0, 0, 0, 0);
    }
	
	public Rect(final int x1, final int y1, final int x2, final int y2) {
        left = x1;
        top = y1;
        right = x2;
        bottom = y2;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }
	
	public final boolean contains(final int cx, final int cy) {
        // Both edges count as inside, so Rect(0,0,10,10) contains (10,10) even though its width is
        // 10.
        return cx >= left && cx <= right && cy >= top && cy <= bottom;
    }

}
