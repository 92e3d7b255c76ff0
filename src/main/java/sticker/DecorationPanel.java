package sticker;

/** The decoration panel; the activity keeps a field of its listener and calls nothing on it. */
public class DecorationPanel {
    /** Told of the decoration panel's events. */
    public interface Listener {
    }
}
