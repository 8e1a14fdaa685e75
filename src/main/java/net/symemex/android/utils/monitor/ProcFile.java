/*
 * A File whose whole text is read when it is built, so later reads of content do not touch the
 * disk. Subclasses pass the /proc path of one process file; parceling carries the absolute path
 * and the text, in that order.
 */
package net.symemex.android.utils.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取 Proc 文件的具体信息
 */

public class ProcFile extends File implements Parcelable {
  public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
    public ProcFile createFromParcel(Parcel in) {
      return new ProcFile(in);
    }

    public ProcFile[] newArray(int size) {
      return new ProcFile[size];
    }
  };
  public final String content;

  protected ProcFile(Parcel in) {
    super(in.readString());
    this.content = in.readString();
  }

  protected ProcFile(String path) throws IOException {
    super(path);
    content = readFile(path);
  }

  protected static String readFile(String path) throws IOException {
    BufferedReader reader = null;
    try {
      StringBuilder builder = new StringBuilder();
      reader = new BufferedReader(new FileReader(path));
      String line = reader.readLine();
      String endl = "";
      // Lines are joined by newlines with none after the last, so a file of two newline-ended
      // lines gives text holding one newline, and a file with no lines gives an empty string.
      while (line != null) {
        builder.append(endl).append(line);
        endl = "\n";
        line = reader.readLine();
      }
      return builder.toString();
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The character count of the text read, not the size the file system reports.
   */
  @Override public long length() {
    return content.length();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getAbsolutePath());
    dest.writeString(this.content);
  }
}
