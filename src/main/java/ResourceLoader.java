/*
 * Reads the menu's frame data and draws frames of an image; holds the running game's state, which
 * MenuScreen.startGame builds and GameScreen paints. state is 2 while the game runs.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    public static byte[][] savedTable;
    public static int state;
    public static boolean resumed;
    public static byte[][] scenario;
    public static LevelLoader progress;
    public static LevelLoader location;
    public static LevelLoader status;
    public static LevelLoader special;
    public static LevelLoader[] entries;
    public static int[] primaryCounters;
    public static int[] secondaryCounters;
    public static String locationInfo;

    // A count byte before each nested level, then the shorts of each frame.
    public static short[][][][] loadFrames(String path) throws IOException {
        DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
        short[][][][] groups = new short[in.readByte()][][][];
        for (int g = 0; g < groups.length; ++g) {
            groups[g] = new short[in.readByte()][][];
            for (int p = 0; p < groups[g].length; ++p) {
                groups[g][p] = new short[in.readByte()][];
                for (int f = 0; f < groups[g][p].length; ++f) {
                    groups[g][p][f] = new short[in.readByte()];
                    for (int i = 0; i < groups[g][p][f].length; ++i) {
                        groups[g][p][f][i] = in.readShort();
                    }
                }
            }
        }
        in.close();
        return groups;
    }

    // Each frame is {srcX, srcY, width, height, dstX, dstY}; the clip is restored afterwards.
    public static void drawFrames(Image img, int x, int y, Graphics g, short[][] frames) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = 0; i < frames.length; ++i) {
            short[] f = frames[i];
            g.setClip(x + f[4], y + f[5], f[2], f[3]);
            g.drawImage(img, x + f[4] - f[0], y + f[5] - f[1], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
    }

    public static void release() {
        entries = null;
        scenario = null;
        locationInfo = null;
    }
}
