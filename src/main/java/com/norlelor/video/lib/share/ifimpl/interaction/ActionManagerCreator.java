/*
 * Factory that builds a new ActionManager on every create() call, typed as IActionManager.
 */
package com.norlelor.video.lib.share.ifimpl.interaction;

import com.norlelor.video.lib.share.ifmanager.business.interaction.IActionManager;

public class ActionManagerCreator {
   public static IActionManager create() {
      return new ActionManager();
   }
}
