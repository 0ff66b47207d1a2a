package sdk.mirror.bridge;

/**
 * The screen-mirroring engine, reached by calling its events by name.
 */
public interface MirrorBridge {
    Object call(String name, Object... args);
}
