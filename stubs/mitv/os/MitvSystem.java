package mitv.os;

/**
 * Stand-in for a TV vendor's system API (mitv.os.MitvSystem, part of that vendor's firmware, which
 * can't be had here): this machine is no such TV, so it names no platform (-1).
 */
public class MitvSystem {
    public static int getPlatform() {
        return -1;
    }
}
