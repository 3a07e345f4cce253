/*
 * Task that, when run, writes launch type 1 under a fixed key through PrefsHelper's editor,
 * skipping the write when the editor is null, and reports itself as non-persistent.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.utils.PrefsHelper;

public class ActivityCreateTask implements ITask {
   @Override
   public void execute() {
      PrefsHelper prefsHelper = PrefsHelper.getInstance();
      if (prefsHelper.editor != null) {
         prefsHelper.editor.putInt("vivo_crashsdk_last_launch_type", 1);
         prefsHelper.editor.commit();
      }
   }

   @Override
   public boolean isPersistTask() {
      return false;
   }
}
