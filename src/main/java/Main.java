/*
 * The MIDlet: creates the game screen and the music player on the first start, opening the menu on
 * screen 1 when a saved game exists, and draws the menu's texts.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Main extends MIDlet {
    public static Main instance;
    /**
     * Colours of drawText's styles: 0 soft-key label, 1 item, 2 highlighted item.
     */
    private static final int[] COLOURS = {0xFFFFFF, 0xB0B0B0, 0xFFFF00};
    private static final String[] HELP = {"ВВЕРХ, ВНИЗ: ВЫБОР", "ОГОНЬ: ДЕЙСТВИЕ", "ЛЕВАЯ КЛАВИША: НАЗАД"};
    public GameScreen gameScreen;
    public MusicPlayer musicPlayer;

    protected void startApp() {
        instance = this;
        if (gameScreen == null) {
            ResourceLoader.savedTable = SaveData.load();
            if (ResourceLoader.savedTable != null) {
                MenuScreen.screen = 1;
            }
            musicPlayer = new MusicPlayer();
            gameScreen = new GameScreen();
        }
        gameScreen.show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        musicPlayer.stop();
    }

    static void drawText(String s, int x, int y, Graphics g, int style) {
        g.setFont(Font.getDefaultFont());
        g.setColor(COLOURS[style]);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws the key help below the ПОМОЩЬ title, inside the help image of screens 4 and 5.
    static void drawHelp(Graphics g) {
        for (int i = 0; i < HELP.length; ++i) {
            drawText(HELP[i], MenuScreen.layout[2][1][1][4] + 6, MenuScreen.layout[2][3][1][5] + 30 + 20 * i, g, 1);
        }
    }
}
