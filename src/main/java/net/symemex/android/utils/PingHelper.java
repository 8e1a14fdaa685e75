/*
 * startPing stops any earlier run, then starts a worker thread that runs the system ping ten times
 * and parses its output line by line. The static worker field identifies the current run. A thread
 * that finds another thread stored there stops quietly and posts nothing, so only the newest run
 * reports. stopPing destroys the process and clears the field, which also ends the read loop.
 */
package net.symemex.android.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 网络诊断: pings one host (a fixed host of the app through UrlUtils.host) and posts to the
 * handler what 1 (the output so far), then the packet loss % and average latency ms as Strings
 * (mode 0: what 9 and 8, mode 1: what 10 and 11), the output lines as a JSONArray (1928 / 1929)
 * and 4 when done; 5 with a message when ping cannot run or reaches nothing.
 */
public class PingHelper {

	/**
	 * Captures the number before "% packet loss"; e.g. "10% packet loss" gives 10, and "33.3%"
	 * rounds to 33.
	 */
	private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
	/**
	 * Captures the second value after "= ", the average of the min/avg/max summary; e.g. "=
	 * 12.1/15.6/20.0" gives 15.6, rounded to 16.
	 */
	private static final Pattern AVG = Pattern.compile("= [\\d.]+/([\\d.]+)/");
	/**
	 * worker and process are written only under the class lock, by startPing, stopPing and the
	 * registration step in ping.
	 */
	private static Thread worker;
	private static Process process;

	/**
	 * Synchronized so that stopping the old run and starting the new one cannot interleave with
	 * another caller's start or stop.
	 */
	public static synchronized void startPing(final Handler handler, final String host, final int mode) {
		stopPing();
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				ping(handler, host, mode);
			}
		});
		worker.start();
	}

	public static synchronized void stopPing() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}

	private static void ping(Handler handler, String host, int mode) {
		Thread self = Thread.currentThread();
		StringBuilder out = new StringBuilder();
		JSONArray lines = new JSONArray();
		String loss = null;
		// Stays "0" when no summary line appears, e.g. when every packet is lost.
		String avg = "0";
		try {
			Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", UrlUtils.host(host)});
			// Registering under the class lock covers a stopPing that ran between exec and this
			// point: without the check, that process would never be destroyed.
			synchronized (PingHelper.class) {
				if (worker != self) {
					p.destroy();
					return;
				}
				process = p;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			// worker is read again after every line, so a stopped or replaced run stops posting at
			// once.
			while ((line = reader.readLine()) != null && worker == self) {
				out.append(line).append('\n');
				lines.put(line);
				// Each message carries the whole output so far, not only the new line.
				handler.obtainMessage(1, out.toString()).sendToTarget();
				Matcher m = LOSS.matcher(line);
				if (m.find()) {
					loss = String.valueOf(Math.round(Double.parseDouble(m.group(1))));
				}
				m = AVG.matcher(line);
				if (m.find()) {
					avg = String.valueOf(Math.round(Double.parseDouble(m.group(1))));
				}
			}
			// An interrupt from stopPing while waiting ends the run with no further messages.
			p.waitFor();
		} catch (IOException e) {
			if (worker == self) {
				handler.obtainMessage(5, "ping: " + e.getMessage()).sendToTarget();
			}
			return;
		} catch (InterruptedException e) {
			return;
		}
		if (worker != self) {
			return;
		}
		// No loss line means ping never printed its summary, e.g. for an unknown host; the output,
		// or "ping " plus the host when there was none, is then sent as the error.
		if (loss == null) {
			handler.obtainMessage(5, out.length() > 0 ? out.toString() : "ping " + host).sendToTarget();
			return;
		}
		handler.obtainMessage(mode == 0 ? 9 : 10, loss).sendToTarget();
		handler.obtainMessage(mode == 0 ? 8 : 11, avg).sendToTarget();
		handler.obtainMessage(mode == 0 ? 1928 : 1929, lines).sendToTarget();
		handler.sendEmptyMessage(4);
	}
}
