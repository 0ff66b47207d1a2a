/*
 * Declares no members of its own; all state comes from AbsPlayParamBuilder.
 */
package com.norlelor.video.lib.share.common.model.player;

public class StarParamBuilder extends AbsPlayParamBuilder {
}
