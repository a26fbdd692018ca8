/*
 * The full-screen canvas: paints the menu, or the game view while ResourceLoader.state is 2, and
 * turns keys into MenuScreen.handleAction codes.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
    private MenuScreen menu = new MenuScreen();

    public GameScreen() {
        // Full-screen mode gives the canvas the whole display, including the bottom row where
        // paint draws its own МЕНЮ label at y 198.
        setFullScreenMode(true);
    }

    public void show() {
        Display.getDisplay(Main.instance).setCurrent(this);
    }

    protected void paint(Graphics g) {
        // Clearing to black first leaves any area the menu or the location picture doesn't cover
        // black.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (ResourceLoader.state != 2) {
            menu.paint(g);
            return;
        }
        if (LevelLoader.picture != null) {
            g.drawImage(LevelLoader.picture, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        Main.drawText(ResourceLoader.locationInfo, 5, 5, g, 2);
        g.setColor(0xFF0000);
        // The hero is a 6×6 red square whose top-left corner is LevelLoader.x, LevelLoader.y.
        g.fillRect(LevelLoader.x, LevelLoader.y, 6, 6);
        if (LevelLoader.scenarioActive) {
            byte[] s = LevelLoader.currentScenario;
            try {
                // Bytes 0 to 2 of a scenario are its location, variable id and value, so the text
                // starts at byte 3; an 18-byte scenario gives 15 bytes of text.
                Main.drawText(new String(s, 3, s.length - 3, "UTF-8"), 5, 170, g, 1);
            }
            catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            }
        }
        Main.drawText("МЕНЮ", 5, 198, g, 0);
    }

    protected void keyPressed(int keyCode) {
        // Stays -1 for keys with no game action, and -1 is still handed to menu.handleAction.
        int action = -1;
        // -6 and -7 are the left and right soft keys, mapped to actions 5 and 6.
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
        // Outside the game every action goes to the menu; during the game only action 5 (МЕНЮ)
        // does anything.
        if (ResourceLoader.state != 2) {
            menu.handleAction(action);
        }
        else if (action == 5) {
            // МЕНЮ: back to the menu with ПРОДОЛЖИТЬ.
            MenuScreen.screen = 1;
            // screen is set before the new MenuScreen is built, and state 0 makes the next paint
            // draw the menu.
            menu = new MenuScreen();
            ResourceLoader.state = 0;
        }
        // Repaints after every key, including keys that changed nothing.
        repaint();
    }
}
