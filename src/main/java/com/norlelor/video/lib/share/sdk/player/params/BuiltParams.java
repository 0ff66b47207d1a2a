/*
 * Concrete ParamBundle whose private constructor makes BuiltParamsBuilder.build() the only way to
 * create one.
 */
package com.norlelor.video.lib.share.sdk.player.params;

public class BuiltParams extends ParamBundle {
  public static class BuiltParamsBuilder extends BaseBuilder<BuiltParamsBuilder> {
    public BuiltParams build() {
      return new BuiltParams(this);
    }
  };

  private BuiltParams(BuiltParamsBuilder builder){
    super(builder);
  }
}
