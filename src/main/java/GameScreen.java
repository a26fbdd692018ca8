/*
 * The full-screen canvas: paints the menu, or the game view while ResourceLoader.state is 2, and
 * turns keys into MenuScreen.handleAction codes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
    private MenuScreen menu = new MenuScreen();

    public GameScreen() {
        setFullScreenMode(true);
    }

    public void show() {
        Display.getDisplay(Main.instance).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (ResourceLoader.state != 2) {
            menu.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = -1;
        if (keyCode == -6) {
            action = 5;
        }
        else if (keyCode == -7) {
            action = 6;
        }
        else {
            switch (getGameAction(keyCode)) {
                case UP:
                    action = 0;
                    break;
                case DOWN:
                    action = 1;
                    break;
                case LEFT:
                    action = 2;
                    break;
                case RIGHT:
                    action = 3;
                    break;
                case FIRE:
                    action = 4;
                    break;
            }
        }
        if (ResourceLoader.state != 2) {
            menu.handleAction(action);
        }
        repaint();
    }
}
