/*
 * Runs one shell command in a child process, discards its output, waits for it to end and reports
 * only the exit status.
 */
package net.symemex.android.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 执行shell命令
 */
public class ShellUtils {

	public static class CommandResult {
		/** The command's exit status, or -1 when it could not be run. */
		public int exitCode = -1;
	}

	/**
	 * Runs the command through sh (su when isRoot) and waits for it to end.
	 */
	public static CommandResult exec(String command, boolean isRoot) {
		CommandResult result = new CommandResult();
		try {
			// With isRoot the command goes to su, so it runs only where a su binary can be
			// started; if start throws, exitCode stays -1.
			Process p = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command)
					.redirectErrorStream(true).start();
			InputStream in = p.getInputStream();
			byte[] buf = new byte[1024];
			while (in.read(buf) != -1) {
				// drained so the command cannot block on a full pipe
			}
			result.exitCode = p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; exitCode stays -1.
			Thread.currentThread().interrupt();
		}
		return result;
	}
}
