package bitmap;

/** The editor's image loader. The activity keeps a field of it and calls nothing on it. */
public class ImageLoader {
}
