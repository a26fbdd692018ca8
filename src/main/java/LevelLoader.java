/*
 * A game variable, one object per id, and the game's loading rules: scenarios, value tables,
 * locations and the hero's position.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LevelLoader {
    public static int x;
    public static int y;
    public static boolean scenarioActive;
    public static boolean scenarioTriggered;
    public static int scenarioStep;
    public static int scenarioIndex;
    public static byte[] currentScenario;
    /**
     * The current location's picture, painted by GameScreen.
     */
    public static Image picture;
    private static LevelLoader[] variables = new LevelLoader[29];
    public int value;

    // The same object for an id every time, its value reset to 0.
    public static LevelLoader create(int id) {
        if (variables[id] == null) {
            variables[id] = new LevelLoader();
        }
        variables[id].value = 0;
        return variables[id];
    }

    // A count byte, then per scenario a length byte and {location, variable id, value, UTF-8 text}.
    public static byte[][] loadScenario(String path) {
        DataInputStream in = new DataInputStream(LevelLoader.class.getResourceAsStream(path));
        byte[][] table = new byte[0][];
        try {
            table = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < table.length; ++i) {
                table[i] = new byte[in.readUnsignedByte()];
                in.readFully(table[i]);
            }
            in.close();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        return table;
    }

    // Records {kind, index, hi, lo}: kind 0 a variable, 1 and 2 the counters, 3 x or y.
    public static void applyTable(byte[][] table) {
        for (int i = 0; i < table.length; ++i) {
            byte[] r = table[i];
            int v = (r[2] << 8) | (r[3] & 0xFF);
            switch (r[0]) {
                case 0:
                    ResourceLoader.entries[r[1]].value = v;
                    break;
                case 1:
                    ResourceLoader.primaryCounters[r[1]] = v;
                    break;
                case 2:
                    ResourceLoader.secondaryCounters[r[1]] = v;
                    break;
                case 3:
                    if (r[1] == 0) {
                        x = v;
                    }
                    else {
                        y = v;
                    }
                    break;
            }
        }
    }

    public static void prepareLocation(int loc) {
        try {
            picture = Image.createImage("/images/loc" + loc + ".png");
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    // locations.bin: a count byte, then the names written with writeUTF.
    public static String locationData(int loc) {
        DataInputStream in = new DataInputStream(LevelLoader.class.getResourceAsStream("/images/locations.bin"));
        String[] names = new String[loc + 1];
        try {
            names = new String[in.readByte()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = in.readUTF();
            }
            in.close();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        return names[loc];
    }

    public static void initLocation(int from, int to, int door) {
        ResourceLoader.location.value = to;
        scenarioActive = false;
    }

    // The first scenario whose location is the current one and whose variable holds its value.
    public static void updateScenario() {
        scenarioTriggered = false;
        for (int i = 0; i < ResourceLoader.scenario.length; ++i) {
            byte[] s = ResourceLoader.scenario[i];
            if (s[0] == ResourceLoader.location.value && ResourceLoader.entries[s[1]].value == s[2]) {
                scenarioTriggered = true;
                scenarioIndex = i;
                return;
            }
        }
    }
}
