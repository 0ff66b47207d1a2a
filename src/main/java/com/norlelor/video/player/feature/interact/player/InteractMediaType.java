package com.norlelor.video.player.feature.interact.player;

/**
 * What an interact media plays: the main video of an insert story (INSERT_MAIN), an inserted clip
 * (INSERT), the filler shown around an inserted clip (GASKET), or a branch of a branch story (BRANCH).
 * interactType() is the interact type the dispatchers report: 0 for the insert kinds, 1 for branches,
 * -1 when unknown.
 */
public enum InteractMediaType {
    UNKNOWN(-1),
    INSERT_MAIN(0),
    INSERT(0),
    GASKET(0),
    BRANCH(1);

    private final int interactType;

    InteractMediaType(int interactType) {
        this.interactType = interactType;
    }

    public int interactType() {
        return interactType;
    }
}
