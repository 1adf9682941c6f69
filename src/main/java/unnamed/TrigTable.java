/*
 * Loads 360-entry sine and cosine tables, one int per whole degree, from two bundled resources
 * when the class is first used, and serves lookups from them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TrigTable {
    private static int[] sinTable;
    private static int[] cosTable;

    /**
     * The angle must be 0 to 359; there is no wrapping, so 360 or -1 throws.
     */
    public static int sin(int angle) {
        return sinTable[angle];
    }

    public static int cos(int angle) {
        return cosTable[angle];
    }

    public static int tan(int angle) {
        // Shifts the sine left 10 bits before dividing, so the quotient is the ratio of the table
        // values scaled by 1024.
        return (sinTable[angle] << 10) / cosTable[angle];
    }

    static {
        try {
            sinTable = new int[360];
            cosTable = new int[360];
            DataInputStream sinStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/math/stbl.bin"));
            DataInputStream cosStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/math/ctbl.bin"));

            for(int i = 0; i < 360; ++i) {
                sinTable[i] = sinStream.readInt();
                cosTable[i] = cosStream.readInt();
            }

            sinStream.close();
            cosStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
