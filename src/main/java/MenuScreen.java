/*
 * Drives a 176x208 menu: a grid of MenuItem entries per numbered screen, key navigation, painting,
 * and the actions that start, resume or quit a game. Static screen, selection and state hold the
 * position. handleAction changes them from key codes, and paint redraws, first copying the
 * selected item's mode into state so that soft-key labels and key handling follow the current
 * screen. Screens come in pairs: 0 and 1 are main menus (1 adds ПРОДОЛЖИТЬ), 2/3 settings, 4/5
 * help, 6/7 exit confirmation. layout must be loaded before initItems reads item coordinates from
 * it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Set just before saving on exit; paint then shows СОХРАНЕНИЕ... on screens 4–7.
     */
    public static boolean isSaving = false;
    /**
     * Current screen number, 0 to 7; static, so it keeps its value across new MenuScreen instances
     * because the constructor does not reset it.
     */
    public static int screen;
    /**
     * Slot index of the highlighted item within items[screen].
     */
    public static int selection;
    /**
     * Mode code of the shown screen, as used here: 9 main menu, 10 exit prompt, 11 settings, 13
     * help; 12 gets soft-key handling but no item uses it.
     */
    public static int state;
    /**
     * Indexed [screen][slot]; addItem fills at most six slots per screen and paint draws at most
     * five, leaving the rest null.
     */
    private MenuItem[][] items = new MenuItem[20][20];
    /**
     * Scratch reference reused by paint for each drawn item.
     */
    private MenuItem currentItem = new MenuItem();
    /**
     * Frame data from menu.bin; entries [group][1][k][4] and [5] serve as x and y for items and
     * overlays.
     */
    public static short[][][][] layout;
    private Image backgroundImage;
    private Image menuImage;
    private Image helpImage;
    /**
     * Rows are settings, columns are toggle values: index 0 reads НЕТ and index 1 reads ДА.
     */
    public static final String[][] labels = {
        {"МУЗЫКА   НЕТ", "МУЗЫКА   ДА"},
        {"ЗВУК    НЕТ", "ЗВУК    ДА"}
    };
    public static boolean musicOn;
    /**
     * Per-setting toggle values, static so a new MenuScreen keeps them; initItems reads toggles[0]
     * to label screen 3.
     */
    private static int[] toggles = {1, 1};

    public MenuScreen() {
        selection = 0;
        state = 9;
        musicOn = false;
        try {
            backgroundImage = Image.createImage("/images/menu/background.png");
            menuImage = Image.createImage("/images/menu/menu.png");
            helpImage = Image.createImage("/images/menu/help.png");
            // If any load throws, the exception is only printed and construction continues into
            // initItems.
            layout = ResourceLoader.loadFrames("/images/menu/menu.bin");
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        initItems();
    }

    public final void handleAction(int action) {
        // Key codes: 0 and 1 move the highlight, 4 activates, 5 is back or exit, 6 confirms; 2 and
        // 3 are ignored.
        switch (action) {
            case 0:
                selectPrevious();
                break;
            case 1:
                selectNext();
                break;
            case 2:
            case 3:
                break;
            case 4:
                activate();
                break;
            case 5:
                // Back from a main menu opens its exit prompt: screen 0 goes to 6, and 1 goes to
                // 7.
                if (state == 9) {
                    if (screen == 0) {
                        screen = 6;
                    }
                    else if (screen == 1) {
                        screen = 7;
                    }
                    selection = 0;
                }
                else if (state == 11 || state == 13 || state == 10) {
                    navigate();
                }
                break;
            case 6:
                if (state == 9 || state == 11 || state == 12) {
                    activate();
                }
                else if (state == 10) {
                    // Saves only when startGame has filled entries and progress is below 16, then
                    // quits in every case.
                    if (ResourceLoader.entries != null && ResourceLoader.progress.value < 16) {
                        isSaving = true;
                        SaveData.save(SaveData.collect());
                        ResourceLoader.release();
                    }
                    Main.instance.destroyApp(true);
                    Main.instance.notifyDestroyed();
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        // Refreshes state from the highlighted item, so handleAction's next branch depends on the
        // last paint.
        state = this.items[screen][selection].mode;
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (menuImage != null) {
            if (screen == 0) {
                ResourceLoader.drawFrames(menuImage, 0, 0, g, layout[0][0]);
            }
            if (screen == 1) {
                ResourceLoader.drawFrames(menuImage, 0, 0, g, layout[1][0]);
            }
            if (screen == 2 || screen == 3) {
                ResourceLoader.drawFrames(menuImage, 0, 0, g, layout[2][0]);
                // Resets the clip to the whole 176x208 screen before the help image and text are
                // drawn.
                g.setClip(0, 0, 176, 208);
                g.drawImage(helpImage, layout[2][1][1][4], layout[2][1][1][5], Graphics.TOP | Graphics.LEFT);
                Main.drawText(" НАСТРОЙКИ", layout[0][1][3][4], layout[0][1][3][5], g, 1);
            }
            if (screen == 6 || screen == 7 || screen == 4 || screen == 5) {
                ResourceLoader.drawFrames(menuImage, 0, 0, g, layout[2][0]);
                g.setClip(0, 0, 176, 208);
                g.drawImage(helpImage, layout[2][1][1][4], layout[2][1][1][5], Graphics.TOP | Graphics.LEFT);
                if (isSaving) {
                    Main.drawText("СОХРАНЕНИЕ...", layout[2][2][1][4] + 10, layout[2][2][1][5] + 30, g, 1);
                }
                if (screen == 4 || screen == 5) {
                    Main.drawHelp(g);
                }
            }
        }
        if (state == 9) {
            Main.drawText("ВЫХОД", 5, 198, g, 0);
            Main.drawText("ВЫБОР", 147, 198, g, 0);
        }
        if (state == 10) {
            Main.drawText("НЕТ", 5, 198, g, 0);
            Main.drawText("   ДА", 147, 198, g, 0);
        }
        if (state == 11) {
            Main.drawText("НАЗАД", 5, 198, g, 0);
            Main.drawText("ВЫБОР", 147, 198, g, 0);
        }
        if (state == 13) {
            Main.drawText("НАЗАД", 5, 198, g, 0);
        }
        if (state == 12) {
            Main.drawText("ВЫБОР", 147, 198, g, 0);
        }
        // Only slots 0–4 are drawn; the selected one uses style 2 and the others style 1.
        for (int i = 0; i < 5; ++i) {
            if (this.items[screen][i] != null) {
                currentItem = this.items[screen][i];
                if (i == selection) {
                    Main.drawText(currentItem.text, currentItem.x, currentItem.y, g, 2);
                    continue;
                }
                Main.drawText(currentItem.text, currentItem.x, currentItem.y, g, 1);
            }
        }
    }

    private void addItem(int screenIndex, String text, int x, int y, int targetScreen, int parent, int mode) {
        // Takes the first empty slot among the first six; a seventh item on one screen is silently
        // dropped.
        for (int i = 0; i < 6; ++i) {
            if (this.items[screenIndex][i] == null) {
                this.items[screenIndex][i] = new MenuItem(text, x, y, targetScreen, parent, mode);
                break;
            }
        }
    }

    private void selectNext() {
        // Pre-increment, then wrap: with three items and selection 2, slot 3 is null so selection
        // becomes 0.
        if (this.items[screen][++selection] == null) {
            selection = 0;
        }
    }

    private void selectPrevious() {
        // wrap around to the last item of the screen
        if (selection-- == 0) {
            // From slot 0 it finds the first empty slot and steps back one: on screen 1 (four
            // items) slot 4 is empty, so selection becomes 3.
            for (int i = 0; i < 6; ++i) {
                if (this.items[screen][i] == null) {
                    selection = --i;
                    break;
                }
            }
        }
    }

    private void setItemText(int screenIndex, int slot, String text) {
        if (this.items[screenIndex][slot] != null) {
            this.items[screenIndex][slot].text = text;
        }
    }

    private void activate() {
        // target 8 marks an item that performs an action instead of opening another screen
        if (this.items[screen][selection].target == 8) {
            // Selection indices follow the order of addItem calls in initItems, so reordering
            // those calls changes which action runs.
            if ((screen == 0) && (selection == 0)) {
                startGame();
            }
            if (screen == 1) {
                if (selection == 0) {
                    // With no saved table this only shows the game screen, resuming whatever game
                    // state is already loaded; otherwise startGame rebuilds it from the saved
                    // table.
                    if (ResourceLoader.savedTable == null) {
                        Main.instance.gameScreen.show();
                    }
                    else {
                        startGame();
                    }
                    ResourceLoader.state = 2;
                    ResourceLoader.resumed = true;
                }
                else if (selection == 1) {
                    ResourceLoader.savedTable = null;
                    startGame();
                    selection = 0;
                }
            }
            if (screen == 2 || screen == 3) {
                // The label is picked before flipping: with toggles[0] at 1 the item reads МУЗЫКА
                // ДА, then the toggle becomes 0, musicOn becomes true and playMusic(0) starts the
                // music.
                setItemText(screen, selection, labels[selection][toggles[selection]]);
                if (toggles[selection] == 1) {
                    toggles[selection] = 0;
                    musicOn = true;
                }
                else {
                    toggles[selection] = 1;
                    musicOn = false;
                }
                playMusic(toggles[selection]);
            }
        }
        else {
            // Opens the target screen and adopts the mode of its first item, so state is right
            // before the next paint.
            screen = this.items[screen][selection].target;
            selection = 0;
            state = this.items[screen][selection].mode;
        }
    }

    private void navigate() {
        // Back goes to the item's parent screen and highlights its first item.
        screen = this.items[screen][selection].parent;
        selection = 0;
        state = this.items[screen][selection].mode;
    }

    private void initItems() {
        // The fifth argument is the target: 8 marks an action item and any other value is the
        // screen it opens. The last argument is the mode copied into state.
        addItem(0, "НОВАЯ ИГРА", layout[0][1][3][4], layout[0][1][3][5], 8, 0, 9);
        addItem(0, "НАСТРОЙКИ", layout[0][1][1][4], layout[0][1][1][5], 2, 0, 9);
        addItem(0, "ПОМОЩЬ", layout[0][1][2][4], layout[0][1][2][5], 4, 0, 9);
        addItem(1, "ПРОДОЛЖИТЬ", layout[1][1][1][4], layout[1][1][1][5], 8, 1, 9);
        addItem(1, "НОВАЯ ИГРА", layout[1][1][4][4], layout[1][1][4][5], 8, 1, 9);
        addItem(1, "НАСТРОЙКИ", layout[1][1][2][4], layout[1][1][2][5], 3, 1, 9);
        addItem(1, "ПОМОЩЬ", layout[1][1][3][4], layout[1][1][3][5], 5, 1, 9);
        addItem(2, "МУЗЫКА   НЕТ", layout[2][4][1][4], layout[2][4][1][5], 8, 0, 11);
        // Screen 3 label follows the current toggle (0 while the music plays), while screen 2 always
        // starts with НЕТ.
        if (toggles[0] == 1) {
            addItem(3, "МУЗЫКА   НЕТ", layout[2][4][1][4], layout[2][4][1][5], 8, 1, 11);
        }
        else {
            addItem(3, "МУЗЫКА   ДА", layout[2][4][1][4], layout[2][4][1][5], 8, 1, 11);
        }
        addItem(4, "ПОМОЩЬ", layout[2][3][1][4], layout[2][3][1][5], 8, 0, 13);
        addItem(5, "ПОМОЩЬ", layout[2][3][1][4], layout[2][3][1][5], 8, 1, 13);
        addItem(6, "ВЫХОД ИЗ ИГРЫ?", layout[2][2][1][4], layout[2][2][1][5], 8, 0, 10);
        addItem(7, "ВЫХОД ИЗ ИГРЫ?", layout[2][2][1][4], layout[2][2][1][5], 8, 1, 10);
    }

    private void startGame() {
        Main.instance.gameScreen.show();
        LevelLoader.x = 17;
        LevelLoader.y = 20;
        // Rebuilds all game state from scratch on every start, whether new or from a save.
        ResourceLoader.scenario = LevelLoader.loadScenario("/images/scenario.bin");
        ResourceLoader.progress = LevelLoader.create(0);
        ResourceLoader.location = LevelLoader.create(1);
        ResourceLoader.status = LevelLoader.create(2);
        ResourceLoader.special = LevelLoader.create(22);
        ResourceLoader.primaryCounters = new int[3];
        ResourceLoader.secondaryCounters = new int[3];
        ResourceLoader.entries = new LevelLoader[29];
        for (int i = 0; i < 29; ++i) {
            ResourceLoader.entries[i] = LevelLoader.create(i);
        }
        // A saved table is applied once and then cleared, so a later start uses runonce.bin again.
        if (ResourceLoader.savedTable == null) {
            LevelLoader.applyTable(this.readRunOnceTable());
        }
        else {
            LevelLoader.applyTable(ResourceLoader.savedTable);
			ResourceLoader.savedTable = null;
        }
        LevelLoader.prepareLocation(ResourceLoader.location.value);
        ResourceLoader.locationInfo = LevelLoader.locationData(ResourceLoader.location.value);
        LevelLoader.initLocation(0, ResourceLoader.location.value, 0);
        // Starts a scenario only when none is running: reset the step, evaluate, and activate the
        // indexed scenario if triggered.
        if (!LevelLoader.scenarioActive) {
            LevelLoader.scenarioStep = 0;
            LevelLoader.updateScenario();
			if (LevelLoader.scenarioTriggered) {
                LevelLoader.currentScenario = ResourceLoader.scenario[LevelLoader.scenarioIndex];
                LevelLoader.scenarioActive = true;
            }
        }
        // Hands control to the game; the continue path in activate sets the same value.
        ResourceLoader.state = 2;
    }

    // Reads a count byte followed by that many 4-byte records.
    public final byte[][] readRunOnceTable() {
        String s = "/images/runonce.bin";
        // String.class resolves the absolute path from the root of the application's resources.
        DataInputStream dataInputStream = new DataInputStream(s.getClass().getResourceAsStream(s));
        byte count = 0;
        try {
            // If this read fails, count stays 0 and an empty table is returned.
            count = dataInputStream.readByte();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        byte[][] array = new byte[count][4];
        try {
            // A failed read stops filling, leaving later records as zeros, and skips close.
            for (int i = 0; i < count; ++i) {
                for (int j = 0; j < 4; ++j) {
                    array[i][j] = dataInputStream.readByte();
                }
            }
            dataInputStream.close();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        return array;
    }

    private void playMusic(int value) {
        // 0 plays the MIDI file and any other value stops playback, matching the flipped toggle
        // passed by activate.
        if (value == 0) {
            Main.instance.musicPlayer.play("/images/pro.mid");
        }
        else {
            Main.instance.musicPlayer.stop();
        }
    }
}
