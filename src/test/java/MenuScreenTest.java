/*
 * Runs the MIDlet headless in MicroEmulator on a memory or file record store, sends it key codes
 * through the emulator's display, and reads the game's static and instance fields by reflection.
 * Each test calls start first, then alternates press with assertions on fields of MenuScreen,
 * ResourceLoader, LevelLoader and MusicPlayer. press waits until each key is handled and
 * repainted, so an assertion sees the fields as the key left them. The save test starts the MIDlet
 * again on the file store to check what a confirmed exit has stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts the MIDlet in MicroEmulator and drives it with the phone's keys: up -1, down -2, left -3,
 * right -4, fire -5, left soft key -6, right soft key -7.
 */
public class MenuScreenTest {
    /**
     * Game classes are looked up through the running MIDlet's own class loader, so the statics
     * read are the ones the MIDlet is using.
     */
    private ClassLoader loader;

    private void start(String rms) {
        // "memory" keeps records only for this run; "file" keeps them on disk between starts in
        // the same test.
        Headless.main(new String[] {"--rms", rms, "Main"});
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    // Each key is handled and painted before the next; paint refreshes MenuScreen.state.
    private void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            handle(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().serviceRepaints();
        }
    }

    // Waits only until the key is handled: a key that ends the MIDlet is followed by no paint.
    private void handle(int key) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially queues the countdown behind the key event, so it fires once that event has
        // been handled; the 5-second await's result is ignored.
        display.getDisplay().callSerially(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    private Field field(Object owner, String name) throws Exception {
        // A Class owner means a static field; any other object means an instance field of its
        // class.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    private Object get(String type, String name) throws Exception {
        return get(loader.loadClass(type), name);
    }

    private Object variable(int id) throws Exception {
        return ((Object[]) get("ResourceLoader", "entries"))[id];
    }

    private String label(int screen) throws Exception {
        Object menu = get(get(get("Main", "instance"), "gameScreen"), "menu");
        // The first item of a screen carries the label being checked.
        return (String) get(((Object[][]) get(menu, "items"))[screen][0], "text");
    }

    @Test
    public void menuMovesWrapsAndOpensHelp() throws Exception {
        start("memory");
        // Two downs from item 0 reach item 2, and a third wraps back to 0, so screen 0 has three
        // items.
        press(-2, -2);
        assertEquals(2, get("MenuScreen", "selection"));
        press(-2);
        assertEquals(0, get("MenuScreen", "selection"));
        // Up from 0 wraps to 2; left and right leave the selection unchanged.
        press(-1, -3, -4);
        assertEquals(2, get("MenuScreen", "selection"));
        assertEquals(0, get("MenuScreen", "screen"));
        press(-5);
        assertEquals(4, get("MenuScreen", "screen"));
        // The help item opens screen 4, and state takes the item's mode 13.
        assertEquals(13, get("MenuScreen", "state"));
        press(-6);
        assertEquals(0, get("MenuScreen", "screen"));
        assertEquals(9, get("MenuScreen", "state"));
    }

    @Test
    public void newGameContinuesAndStartsAfresh() throws Exception {
        start("memory");
        // Fire on the first item starts a game built from the start tables: location name, hero at
        // 40,100, and the scenario text after its 3 header bytes.
        press(-5);
        assertEquals(2, get("ResourceLoader", "state"));
        assertEquals("ВОРОТА ЗАМКА", get("ResourceLoader", "locationInfo"));
        assertEquals(40, get("LevelLoader", "x"));
        assertEquals(100, get("LevelLoader", "y"));
        byte[] text = (byte[]) get("LevelLoader", "currentScenario");
        assertEquals("Ворота заперты.", new String(text, 3, text.length - 3, "UTF-8"));
        press(-6);
        assertEquals(1, get("MenuScreen", "screen"));
        assertEquals(0, get("ResourceLoader", "state"));
        // Continuing after МЕНЮ keeps a changed variable instead of reloading it.
        field(variable(0), "value").set(variable(0), 7);
        press(-5);
        assertEquals(2, get("ResourceLoader", "state"));
        assertEquals(7, get(variable(0), "value"));
        // Back, down, fire restarts the game, and variable 0 returns to its starting 3.
        press(-6, -2, -5);
        assertEquals(3, get(variable(0), "value"));
    }

    @Test
    public void scenarioTriggersAtItsLocationWhenItsVariableHoldsItsValue() throws Exception {
        start("memory");
        press(-5);
        // At the start location the first scenario waits for status 1; the second one triggers.
        assertTrue((Boolean) get("LevelLoader", "scenarioTriggered"));
        assertEquals(1, get("LevelLoader", "scenarioIndex"));
        // With variable 2 at 1 the first scenario matches, and it wins because the search stops at
        // the first match.
        field(variable(2), "value").set(variable(2), 1);
        loader.loadClass("LevelLoader").getMethod("updateScenario").invoke(null);
        assertEquals(0, get("LevelLoader", "scenarioIndex"));
        // With variable 1 at 0 no scenario matches, and scenarioTriggered stays false.
        field(variable(1), "value").set(variable(1), 0);
        loader.loadClass("LevelLoader").getMethod("updateScenario").invoke(null);
        assertFalse((Boolean) get("LevelLoader", "scenarioTriggered"));
    }

    @Test
    public void musicLabelFollowsThePlayer() throws Exception {
        start("memory");
        Object music = get(get("Main", "instance"), "musicPlayer");
        press(-2, -5);
        // The label reads НЕТ before music starts; each fire toggles it and starts or closes the
        // player.
        assertEquals("МУЗЫКА   НЕТ", label(2));
        press(-5);
        assertEquals("МУЗЫКА   ДА", label(2));
        assertEquals(Player.STARTED, ((Player) get(music, "player")).getState());
        press(-5);
        assertEquals("МУЗЫКА   НЕТ", label(2));
        assertNull(get(music, "player"));
        // After this sequence screen 3's first item shows ДА while the player is running.
        press(-5, -6, -5, -6, -2, -2, -5);
        assertEquals(3, get("MenuScreen", "screen"));
        assertEquals("МУЗЫКА   ДА", label(3));
        assertEquals(Player.STARTED, ((Player) get(music, "player")).getState());
    }

    @Test
    public void exitSavesAStartedGameForTheNextStart() throws Exception {
        // Deletes the file store left by earlier runs, so the first start finds no saved game.
        new File(System.getProperty("user.home"), ".microemulator/suite-null/save.rs").delete();
        start("file");
        press(-6);
        assertEquals("ВЫХОД ИЗ ИГРЫ?", label(6));
        press(-6);
        assertEquals(0, get("MenuScreen", "screen"));
        // With no game started ДА ends without saving.
        press(-6);
        // handle rather than press: the confirmed exit ends the MIDlet, so no paint follows.
        handle(-7);
        start("file");
        assertEquals(0, get("MenuScreen", "screen"));
        assertNull(get("ResourceLoader", "savedTable"));
        press(-5);
        // A negative value checks that the two saved bytes restore the sign: -300 is stored as
        // 0xFE, 0xD4.
        field(variable(5), "value").set(variable(5), -300);
        ((int[]) get("ResourceLoader", "secondaryCounters"))[2] = 9;
        press(-6, -6);
        handle(-7);
        start("file");
        // A saved table makes the menu open on screen 1, and fire continues from the restored
        // values.
        assertEquals(1, get("MenuScreen", "screen"));
        press(-5);
        assertEquals("ВОРОТА ЗАМКА", get("ResourceLoader", "locationInfo"));
        assertEquals(-300, get(variable(5), "value"));
        assertEquals(3, get(variable(0), "value"));
        assertEquals(9, ((int[]) get("ResourceLoader", "secondaryCounters"))[2]);
        assertEquals(40, get("LevelLoader", "x"));
    }
}
