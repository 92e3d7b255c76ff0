package task;

/** Whether the editor's background task has been started; the activity restarts it when not. */
public class TaskController {
    private boolean running;

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }
}
