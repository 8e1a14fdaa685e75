/*
 * Reads /proc/<pid>/status once and looks up its fields by name, such as the user id.
 */
package net.symemex.android.utils.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

/**
 * 获取进程状态信息
 */
public final class ProcStatus extends ProcFile {
  public static final Parcelable.Creator<ProcStatus> CREATOR =
      new Parcelable.Creator<ProcStatus>() {
        @Override
        public ProcStatus createFromParcel(Parcel in) {
          return new ProcStatus(in);
        }

        @Override
        public ProcStatus[] newArray(int size) {
          return new ProcStatus[size];
        }
      };
  private ProcStatus(Parcel in) {
    super(in);
  }

  private ProcStatus(String path) throws IOException {
    super(path);
  }

  public static ProcStatus forPid(int pid) throws IOException {
    return new ProcStatus(String.format("/proc/%d/status", pid));
  }

  public int getUid() {
    try {
      // Takes the first whitespace-separated value of the Uid line, so a line of four
      // tab-separated 10123 values gives 10123; a missing field or bad number gives -1.
      return Integer.parseInt(getField("Uid").split("\\s+")[0]);
    } catch (Exception e) {
      return -1;
    }
  }

  public String getField(String field) {
    String[] lines = content.split("\n");
    for (String line : lines) {
      // The first line beginning with the name and a colon wins; the text after the colon is
      // trimmed.
      if (line.startsWith(field + ":")) {
        return line.split(field + ":")[1].trim();
      }
    }
    return null;
  }
}
