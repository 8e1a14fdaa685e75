/*
 * Parses one cgroup line into a numeric id, a subsystem list and a group path, and carries the
 * result across a Parcel; the Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package net.symemex.android.utils.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/[pid]/cgroup: "id:subsystems:group".
 */
public class CgroupEntry implements Parcelable {
  public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
    public CgroupEntry createFromParcel(Parcel source) {
      return new CgroupEntry(source);
    }

    public CgroupEntry[] newArray(int size) {
      return new CgroupEntry[size];
    }
  };
  public final int id;
  public final String subsystems;
  public final String group;

  /** Throws for a line of another format. */
  public CgroupEntry(String line) {
    // The limit of 3 keeps any further colons inside the group path, so "4:cpu:/a:b" gives 4,
    // "cpu" and "/a:b". A line with fewer than two colons throws ArrayIndexOutOfBoundsException,
    // and a non-numeric id throws NumberFormatException.
    String[] fields = line.split(":", 3);
    id = Integer.parseInt(fields[0]);
    subsystems = fields[1];
    group = fields[2];
  }

  protected CgroupEntry(Parcel in) {
    id = in.readInt();
    subsystems = in.readString();
    group = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(subsystems);
    dest.writeString(group);
  }
}
