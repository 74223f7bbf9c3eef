/*
 * Reads one counter file under /sys/class/net/<iface>/statistics and parses its first line as a
 * long; receive and transmit bytes share that one helper.
 */
package kr.mirino.phoneusage;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Byte counters of a network interface from the kernel's per-interface statistics.
 */
public class NetworkStatistics {

	public static long getRxBytes(String iface) {
		return read(iface, "rx_bytes");
	}

	public static long getTxBytes(String iface) {
		return read(iface, "tx_bytes");
	}

	// -1 when the interface does not exist or the file cannot be read
	private static long read(String iface, String counter) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/statistics/" + counter));
			try {
				// An empty file makes readLine return null, and that, like a non-numeric line,
				// throws and falls through to -1.
				return Long.parseLong(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
