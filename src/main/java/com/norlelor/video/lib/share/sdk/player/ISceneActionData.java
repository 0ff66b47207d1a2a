package com.norlelor.video.lib.share.sdk.player;

/**
 * One action the current player scene offers to voice and multi-screen control: what it is (its
 * key: a scene type and the values that pick it, such as an episode index) and what runs it.
 */
public interface ISceneActionData {
    enum SceneType {
        AI_RECOGNIZE,
        CHANGE_BITSTREAM,
        HIGHER_DEFINITION,
        LOWER_DEFINITION,
        NEXT_VIDEO,
        PRE_VIDEO,
        LAST_VIDEO,
        ON_SINGLE_LOOP,
        OFF_SINGLE_LOOP,
        ON_SKIP_TAIL,
        OFF_SKIP_TAIL,
        RECOMMEND_LIST,
        SELECT_EPISODE,
        SELECT_EPISODE_NEW,
        STAR_LIST,
        UN_CAST_STAR
    }

    /**
     * The scene type and the values that identify one action of that type.
     */
    class SceneKey {
        public final SceneType sceneType;
        public final Object[] values;

        public SceneKey(SceneType sceneType, Object... values) {
            this.sceneType = sceneType;
            this.values = values;
        }
    }

    /**
     * The name the player builds its keys under.
     */
    class SceneInfo extends SceneKey {
        public SceneInfo(SceneType sceneType, Object... values) {
            super(sceneType, values);
        }
    }

    Runnable getAction();

    SceneKey getKey();

    SceneType getType();
}
