package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a world file: whole numbers separated by white space.
 */
public final class Reader {
	private final byte[] data;
	private int pos;

	/**
	 * Reads the whole stream up front and closes it; parsing then works only on the bytes.
	 */
	public Reader(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			out.write(b);
		}
		in.close();
		data = out.toByteArray();
	}

	public final int readCount() {
		// skip white space, then read an optional sign and the digits
		while (data[pos] <= ' ') {
			pos++;
		}
		final boolean negative = data[pos] == '-';
		if (negative) {
			pos++;
		}
		int value = 0;
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9') {
			// Digits run until the first non-digit or the end; a '-' with no digits after it reads
			// as 0.
			value = value * 10 + data[pos++] - '0';
		}
		return negative ? -value : value;
	}

	public final int readShort() {
		return readCount();
	}

	public final Endpoint readEndpoint() {
		// Java evaluates arguments left to right, so x is read before y.
		return new Endpoint(readCount(), readCount());
	}
}
