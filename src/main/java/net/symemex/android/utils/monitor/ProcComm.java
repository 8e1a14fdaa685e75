/*
 * Builds the comm path for a pid, lets ProcFile load it, and returns the loaded text trimmed of
 * its trailing newline and surrounding spaces.
 */
package net.symemex.android.utils.monitor;

import java.io.IOException;

/**
 * 进程名: /proc/[pid]/comm, the short command name of a process.
 */
public final class ProcComm extends ProcFile {

  private ProcComm(String path) throws IOException {
    super(path);
  }

  public static ProcComm forPid(int pid) throws IOException {
    return new ProcComm(String.format("/proc/%d/comm", pid));
  }

  public String getName() {
    return content.trim();
  }
}
