/*
 * Builds an AndroidProcess for a pid and accepts it only when the inherited name is non-empty, so
 * every ProcessInfo that is built has a usable processName.
 */
package net.symemex.android.utils.monitor;

import android.text.TextUtils;

import java.io.IOException;

/**
 * A running process read from /proc (see AndroidProcess) under the name AppUtils lists.
 */
public class ProcessInfo extends AndroidProcess {

  /** Thrown for a pid whose process has no readable name. */
  public static class ProcessException extends Exception {
    public ProcessException(int pid) {
      super("no name for pid " + pid);
    }
  }

  public final String processName;

  public ProcessInfo(int pid) throws ProcessException, IOException {
    super(pid);
    // TextUtils.isEmpty is true for both null and "", so either case throws ProcessException.
    if (TextUtils.isEmpty(name)) {
      throw new ProcessException(pid);
    }
    processName = name;
  }
}
