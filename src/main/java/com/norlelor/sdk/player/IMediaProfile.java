/*
 * Maps an integer level to the matching BitStream of a media profile.
 */
package com.norlelor.sdk.player;

public interface IMediaProfile {
    BitStream getBitstream(int level);
}
