package menu;

/** The editor's tool menu. The activity keeps a field of it and calls nothing on it. */
public class ToolMenu {
}
