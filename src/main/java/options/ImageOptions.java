package options;

/**
 * The photo's perspective (keystone) adjustment, each value -100..100 with 0 = unchanged.
 * tools.ImageEffects.applyOptions turns it into a bitmap.
 */
public class ImageOptions {
    /** Horizontal perspective: positive narrows the right edge of the source, negative the left. */
    public int horizontalValue;
    /** Vertical perspective: positive narrows the top edge of the source, negative the bottom. */
    public int verticalValue;
}
