/*
 * One entry of a MenuScreen: its text and position, the screen it opens (8 for an action), the
 * screen that back returns to, and the mode copied into MenuScreen.state.
 */
public final class MenuItem {
    public String text;
    public int x;
    public int y;
    public int target;
    public int parent;
    public int mode;

    public MenuItem() {
    }

    public MenuItem(String text, int x, int y, int target, int parent, int mode) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.target = target;
        this.parent = parent;
        this.mode = mode;
    }
}
