/*
 * Reads a process's /proc/<pid>/cgroup file and turns each line into a CgroupEntry, dropping lines
 * whose parse throws, so entries can be shorter than the line count. findByController then finds
 * the hierarchy that lists a given subsystem. Parceling writes the inherited path and content
 * first and the entries after, and reading follows the same order.
 */
package net.symemex.android.utils.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

public final class CgroupInfo extends ProcFile {
  public static final Parcelable.Creator<CgroupInfo> CREATOR =
      new Parcelable.Creator<CgroupInfo>() {
        @Override
        public CgroupInfo createFromParcel(Parcel in) {
          return new CgroupInfo(in);
        }

        @Override
        public CgroupInfo[] newArray(int size) {
          return new CgroupInfo[size];
        }
      };
  public final ArrayList<CgroupEntry> entries;
  private CgroupInfo(Parcel in) {
    super(in);
    entries = in.createTypedArrayList(CgroupEntry.CREATOR);
  }
  private CgroupInfo(String path) throws IOException {
    super(path);
    String[] lines = content.split("\n");
    entries = new ArrayList<>();

    for (String line : lines) {
      try {
        entries.add(new CgroupEntry(line));
      } catch (Exception e) {
        // Unknown format.
      }
    }
  }
  public static CgroupInfo forPid(int pid) throws IOException {
    return new CgroupInfo(String.format("/proc/%d/cgroup", pid));
  }

  /**
   * Searches all the hierarchies with the given subsystem.
   *
   * @param controller the subsystem to look for.
   * @return The associated CgroupEntry, if found; null otherwise.
   */
  public CgroupEntry findByController(String controller) {
    for (CgroupEntry entry : entries) {
      // Subsystems are comma separated and matched exactly, so "cpuacct" finds an entry listing
      // "cpu,cpuacct" while "cpu" does not match "cpuset"; the first matching entry wins.
      String[] subsystems = entry.subsystems.split(",");
      for (String c : subsystems) {
        if (c.equals(controller)) {
          return entry;
        }
      }
    }
    return null;
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeTypedList(entries);
  }
}
