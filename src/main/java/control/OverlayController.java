package control;

/** Whether the decoration overlay is shown. */
public class OverlayController {
    public boolean showing;

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
