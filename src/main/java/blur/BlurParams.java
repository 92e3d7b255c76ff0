package blur;

/** What BlurHelper.blur makes: the size of the result and the blur radius in pixels. */
public class BlurParams {
    public int width;
    public int height;
    public int radius;
}
