package tools;

/** The tool panel; the activity keeps a field of its listener and calls nothing on it. */
public class ToolPanel {
    /** Told of the tool panel's events. */
    public interface ToolListener {
    }
}
