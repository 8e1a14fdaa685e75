/*
 * Describes one process by its pid and a name read from /proc, and hands out readers for that
 * pid's cgroup, comm and status files on demand; getCgroup and getStatus read their file anew on
 * each call. The name is read once at construction, and parceling carries only name and pid.
 */
package net.symemex.android.utils.monitor;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 创建一个 PID，从 proc 文件中 读取出来
 */
public class AndroidProcess implements Parcelable {
  public static final Creator<AndroidProcess> CREATOR = new Creator<AndroidProcess>() {
    public AndroidProcess createFromParcel(Parcel source) {
      return new AndroidProcess(source);
    }

    public AndroidProcess[] newArray(int size) {
      return new AndroidProcess[size];
    }
  };
  public final int pid;
  public final String name;

  public AndroidProcess(int pid) throws IOException {
    this.pid = pid;
    this.name = readName(pid);
  }

  protected AndroidProcess(Parcel in) {
    this.name = in.readString();
    this.pid = in.readInt();
  }

  /**
   * Uses the trimmed command line; if reading it fails or it is empty, the name comes from
   * ProcComm.forPid instead, whose IOException reaches the caller.
   */
  static String readName(int pid) throws IOException {
    String name = null;
    try {
      name = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
    } catch (IOException e) {
    }
    return TextUtils.isEmpty(name) ? ProcComm.forPid(pid).getName() : name;
  }

  public CgroupInfo getCgroup() throws IOException {
    return CgroupInfo.forPid(pid);
  }

  public ProcComm getComm() throws IOException {
    return ProcComm.forPid(pid);
  }

  public ProcStatus getStatus() throws IOException {
    return ProcStatus.forPid(pid);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "FileAndroidProcess{" +
        "name='" + name + '\'' +
        ", pid=" + pid +
        '}';
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Name then pid, the same order the Parcel constructor reads them back.
    dest.writeString(this.name);
    dest.writeInt(this.pid);
  }
}
