package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class implements an animated GIF decoder.
 */
final class GifDecoder {
	// status codes
	private static final int STATUS_OK = 0;
	private static final int STATUS_FORMAT_ERROR = 1;
	private static final int STATUS_OPEN_ERROR = 2;

	// block codes
	private static final int EXTENSION_INTRODUCER = 0x21;
	private static final int GRAPHIC_CONTROL_LABEL = 0xF9;
	private static final int APPLICATION_EXTENSION_LABEL = 0xFF;
	private static final int IMAGE_SEPARATOR = 0x2C;
	private static final int TRAILER = 0x3B;

	private static final String NETSCAPE2_0 = "NETSCAPE2.0";

	// disposal methods
	private static final int DISPOSAL_RESTORE_BACKGROUND = 2;
	private static final int DISPOSAL_RESTORE_PREVIOUS = 3;

	private static final int MAX_STACK_SIZE = 4096; // max LZW table size

	private DataInputStream stream;
	private int status;

	private int width; // full image width
	private int height; // full image height

	private boolean hasGlobalColorTable; // global color table used

	private int globalColorSize; // size of global color table
	private int[] globalColorTable; // global color table

	private int[] localColorTable; // local color table

	private int[] activeColorTable; // active color table

	private int backgroundIndex; // background color index
	private int backgroundColor; // background color
	private int lastBackgroundColor; // previous background color

	private boolean hasLocalColorTable; // local color table used 
	private boolean interlaced; // video is interlaced

	private int localColorSize; // size of local color table

	private int frameX; // current frame location
	private int frameY;
	private int frameWidth; // current frame dimensions
	private int frameHeight;

	private int lastFrameX; // last frame location
	private int lastFrameY;
	private int lastFrameWidth; // last frame dimensions
	private int lastFrameHeight;

	private static Image currentImage;
	private static Image previousImage;

	private byte[]	blockBuffer		= new byte[256]; // current data block
	private int	blockSize	= 0; // block size

	private int	disposalMethod	= 0; // disposal method
	private int	lastDisposalMethod	= 0; // disposal method which was applied to the last frame.

	private boolean	hasTransparent	= false; // transparent color flag

	private int	delayMs	= 0; // delay in milliseconds

	private int transparentIndex; // transparent color index

	// LZW decoder working arrays
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	private int[] framePixels; // current frame pixel array
	private int[] previousPixels; // previous frame pixel array

	private Vector frames; // frames read from the current stream
	private int frameCount; // frame count


	/**
	 * Gets the delay time in milliseconds for the image at the
	 * specified frame number.
	 *
	 * @param index int
	 * @return delay in milliseconds, -1 on illegal index
	 */
	public final int getDelay(
		final int index) {
		// Returns -1 for any index outside 0..frameCount-1, including every index after a read
		// that found no frames.
		delayMs = -1;

		if ((index >= 0) && (index < frameCount)) {
			delayMs = ((GifFrame) frames.elementAt(index)).delay;
		}

		return delayMs;
	}



	/**
	 * Gets the number of frames read from file.
	 * @return frame count
	 */
	public final int getFrameCount() {
		return frameCount;
	}



	/**
	 * Gets the first (primary) image.
	 *
	 * @return Image
	 */
	public final Image getFirstImage() {
		return getImage(0);
	}



	/**
	 * Gets the image at the specified index.
	 *
	 * @param index int
	 * @return Image
	 */
	public final Image getImage(
		final int index) {
		Image retval = null;

		if ((index >= 0) && (index < frameCount)) {
			retval = ((GifFrame) frames.elementAt(index)).image;
		}

		return retval;
	}

	/**
	 * Reads GIF data from the specified input stream.
	 *
	 * @param is DataInputStream
	 * @return status code as described in the constants declaration
	 */
	public final int read(
		final DataInputStream is) {
		// Everything from an earlier read is dropped here, so one decoder can be reused for a new
		// stream.
		status = 0;

		// Initialize frame collection
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
		lastDisposalMethod = 0;
		previousImage = null;

		if (is != null) {
			stream = is;
			readHeader();

			if (!hasError()) {
				readContents();

				if (frameCount < 0) {
					status = STATUS_FORMAT_ERROR;
				}
			}
		}
		else {
			status = STATUS_OPEN_ERROR;
		}

		// The stream is closed whether or not decoding succeeded, so the caller must not read from
		// it afterwards.
		if (is != null) {
			try {
				is.close();
			}
			catch (final IOException e) {
				//
			}
		}

		return status;
	}



	/**
	 * Determines if an error has occurred.
	 *
	 * @return true if an error has occurred
	 */
	private boolean hasError() {
		return (status != STATUS_OK);
	}



	/**
	 * Reads a single byte from the input stream.
	 * @return int
	 */
	private int readByte() {
		// At end of stream read() returns -1, which is passed on as an ordinary value; only an
		// IOException sets the error status.
		int curByte = 0;

		try {
			curByte = stream.read();
		}
		catch (final IOException e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}



	/**
	 * Reads next variable length block from input.
	 *
	 * @return number of bytes stored in "blockBuffer"
	 */
	private int readBlock() {
		int n = 0;

		// A size of 0 is the block terminator; -1 at end of stream also skips the read. Blocks
		// hold at most 255 bytes, so the 256-byte buffer always fits.
		blockSize = readByte();

		if (blockSize > 0) {
			try {
				int count = 0;

				// read() may return fewer bytes than asked, so keep reading until the block is
				// full or the stream ends.
				while (n < blockSize) {
					count = stream.read(blockBuffer, n, blockSize - n);

					if (count == -1) {
						break;
					}

					n = n + count;
				}
			}
			catch (final IOException e) {
				//
			}

			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}

		return n;
	}



	/**
	 * Reads color table as 256 RGB integer values
	 *
	 * @param ncolors int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	private int[] readColorTable(
		final int ncolors) {
		// Three bytes per color, e.g. 4 colors need 12 bytes.
		final int n = ncolors * 3;
		int[] tab = null;
		final byte[] c = new byte[n];
		int i = 0, j = 0;

		try {
			while (i < n) {
				c[i] = stream.readByte();
				i++;
			}
		}
		catch (final IOException e) {
			//
		}

		if (i < n) {
			status = STATUS_FORMAT_ERROR; // bad color table
		}
		else {
			// Always 256 entries, so any byte-sized pixel index is in range even when the table is
			// smaller.
			tab = new int[256]; // max size to avoid bounds checks

			i = 0;

			while (i < ncolors) {
				final int r = c[j++] & 0xff;
				final int g = c[j++] & 0xff;
				final int b = c[j++] & 0xff;

				// Example: r=0x12, g=0x34, b=0x56 gives 0xFF123456. Real entries always have alpha
				// 0xFF, so they are never 0.
				tab[i++] = 
					(0xff000000) |
					((r << 16)) |
					((g << 8)) |
					(b);
			}
		}

		return tab;
	}



	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	private void readContents() {
		boolean done = false;

		while (!(done || hasError())) {
			// Zero bytes between blocks are skipped; -1 at end of stream falls to the default
			// case.
			switch (readByte()) {
				case 0: {
					break;
				}

				case EXTENSION_INTRODUCER: { // extended block

					switch (readByte()) {
						case GRAPHIC_CONTROL_LABEL: // graphics control extension
							readByte(); // block size

							int flags = readByte();
							// Bits 2-4 hold the disposal method, e.g. flags 0x09 gives 2 (restore
							// background) with the transparency bit set.
							disposalMethod = (flags & 0x1C) >> 2;

							if (disposalMethod == 0) {
								disposalMethod = 1; // 0 means disposition is not specified, treated like 1
							}

							hasTransparent  = ((flags & 0x01) != 0);
							// The stored delay is in hundredths of a second, e.g. 10 becomes 100
							// ms.
							delayMs 		= readShort() * 10; // millisec
							transparentIndex= readByte();

							readByte(); // block terminator
							break;

						case APPLICATION_EXTENSION_LABEL: { // application extension
							readBlock();

							String app = "";

							// The first 11 bytes of the block are the application identifier and
							// authentication code.
							for (int i = 0; i < 11; i++) {
								app += (char) blockBuffer[i];
							}

							if (app.equals(NETSCAPE2_0)) { // NETSCAPE2.0
								skipNetscapeBlocks();
							}
							else { // don't care
								skipDataBlocks();
							}

							break;
						}

						default: // other or unknown extension
							skipDataBlocks();
					}

					break;
				}

				case IMAGE_SEPARATOR: { // image separator
					frameX    		= readShort();
					frameY    		= readShort();
					frameWidth 		= readShort();
					frameHeight		= readShort();

					int flags = readByte();
					hasLocalColorTable  = ((flags & 0x80) != 0);
					interlaced      = ((flags & 0x40) != 0);
					// 2 << n is 2^(n+1): field 0 gives 2 colors, 7 gives 256.
					localColorSize  = 2 << (flags & 0x07);

					if (hasLocalColorTable) {
						localColorTable = readColorTable(localColorSize);
						activeColorTable = localColorTable;
					}
					else {
						activeColorTable = globalColorTable;

						// With the global table in use, a background index equal to the
						// transparent index makes the background transparent.
						if (backgroundIndex == transparentIndex) { // transparent colour
							backgroundColor = 0;
						}
					}

					int save = 0;

					// The transparent entry is set to 0 so the compositing loop leaves those
					// pixels as they were. It is put back after the frame.
					if (hasTransparent && (activeColorTable != null)) {
						save = activeColorTable[transparentIndex];
						activeColorTable[transparentIndex] = 0; // transparent colour trick
					}

					if (activeColorTable == null) {
						status = STATUS_FORMAT_ERROR; // no color table defined
					}

					if (!hasError()) {
						final int npix = frameWidth * frameHeight;

						// The index buffer is kept across frames and only grows.
						if ((pixels == null) || (pixels.length < npix)) {
							pixels = new byte[npix]; // allocate new pixel array
						}

						if (prefix == null) {
							prefix = new short[MAX_STACK_SIZE];
						}

						if (suffix == null) {
							suffix = new byte[MAX_STACK_SIZE];
						}

						if (pixelStack == null) {
							// One slot more than the code table, because a pushed string can be
							// one entry longer than the table.
							pixelStack = new byte[MAX_STACK_SIZE + 1];
						}

						flags = readByte(); // bits per pixel

						final int dataSize = flags; // initial code size
						// Example: data size 8 gives clear 256, end 257, first free code 258, code
						// size 9 and mask 511.
						final int clear    = 1 << dataSize; // clear code
						final int end      = clear + 1; // end of information
						int available  = clear + 2; // free slots
						int oldCode    = -1; // special condition - no code
						int codeSize   = dataSize + 1; // read bit size
						int codeMask   = (1 << codeSize) - 1; // read bit mask

						int code, inCode;

						for (code = 0; code < clear; code++) {
							prefix[code] = 0; // no prefix
							suffix[code] = (byte) code; // only suffix
						}

						int pix    = 0; // current pixel
						int bits   = 0;
						int first  = 0;
						int top    = 0;
						int count  = 0;
						int i      = 0;
						int bi     = 0;
						int datum  = 0;

						while (i < npix) { // read compressed content
							// The pixel stack is empty, so the next code must be decoded before
							// another pixel can be output.
							if (top == 0) {
								// load bytes

								if (bits < codeSize) {
									/*
									Get the next byte from the compressed data
									*/
									if (count == 0) {
										count = readBlock();

										if (count <= 0) { // out of file, end of frame
											break;
										}

										bi = 0;
									}

									// Codes are packed least significant bit first, so each new
									// byte goes above the bits already held.
									datum += (blockBuffer[bi] & 0xff) << bits;
									bits  += 8;
									bi++;
									count--;

									// Loop back until enough bits are held for one code.
									continue; // load ready
								}

								/*
								Get the next code
								*/
								code = datum & codeMask;
								datum   >>= codeSize;
								bits    -= codeSize;

								// A code past the next free slot cannot be decoded, and the end
								// code ends the frame; either way the rest of the frame stays 0.
								if ((code > available) || (code == end)) {
									break;
								}

								// Clear only resets the size and the next free slot. Old entries
								// are overwritten as the table refills.
								if (code == clear) {
									codeSize   = dataSize + 1;
									codeMask   = (1 << codeSize) - 1;
									available  = clear + 2;
									oldCode    = -1; // special condition - no code

									continue;
								}

								// The first code after a clear is a single root value and adds no
								// table entry.
								if (oldCode == -1) {
									pixelStack[top++] = suffix[code];
									oldCode           = code;
									first             = code;

									continue;
								}

								inCode = code;

								// The code is not in the table yet, so its string is the previous
								// string plus that string's first byte.
								if (code == available) {
									pixelStack[top++] = (byte) first;
									code = oldCode;
								}

								// Walk the prefix chain pushing suffixes. The string lands
								// reversed on the stack and is popped in forward order.
								while (code > clear) {
									pixelStack[top++] = suffix[code];
									code = prefix[code];
								}

								first = suffix[code] & 0xff;

								/*
								Add new entry into the table
								*/
								if (available >= MAX_STACK_SIZE) {
									break;
								}

								pixelStack[top++] = (byte) first;
								prefix[available] = (short) oldCode;
								suffix[available] = (byte) first;
								available++;

								// Initialize next code mask
								if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
									codeSize++;
									codeMask += available;
								}

								oldCode = inCode;
							}

							/*
							Pop the pixel off the pixel stack
							*/
							top--;
							pixels[pix++] = pixelStack[top];
							i++;
						}

						// Pixels left over when decoding stops early take color index 0.
						for (i = pix; i < npix; i++) { // fill the remaining pixels
							pixels[i] = 0; // should not occur
						}

						// Discards any data left in the image, up to its terminator.
						skipDataBlocks();

						if (!hasError()) {
							frameCount++;

							// Each frame is composed on a canvas the size of the logical screen,
							// not the frame.
							currentImage = Image.createImage(width, height);

							try {
								framePixels = new int[width * height];
								currentImage.getRGB(framePixels, 0, width, 0, 0, width, height);
							}
							catch (final Exception ex) {
								//
							}

							// The disposal method comes from the previous frame and decides what
							// this frame is drawn over.
							if (lastDisposalMethod > 0) {
								if (lastDisposalMethod == DISPOSAL_RESTORE_PREVIOUS) {
									// frameCount already counts this frame, so lastIndex is the
									// previous frame. Example: while building the third frame,
									// lastIndex is 1 and frame 0 is restored.
									final int lastIndex = frameCount - 2;

									if (lastIndex > 0) {
										previousImage = getImage(lastIndex - 1);
									}
									else {
										previousImage = null;
									}
								}

								// Otherwise previousImage is the last composed frame, so this
								// frame is drawn on top of it.
								if (previousImage != null) {
									try {
										previousPixels = new int[width * height];
										previousImage.getRGB(previousPixels, 0, width, 0, 0, width, height);
									}
									catch (final Exception ex) {
										//
									}

									System.arraycopy(previousPixels, 0, framePixels, 0, width * height);

									if (lastDisposalMethod == DISPOSAL_RESTORE_BACKGROUND) {
										// The previous frame's rectangle is cleared to 0 if this
										// frame has transparency, else to the previous background
										// color.
										final int fill = (hasTransparent
											 ? 
											0
											: lastBackgroundColor);

										for (int y = 0; y < lastFrameHeight; y++) {
											final int yc 	= (lastFrameY + y) * width;
											final int dest 	= yc + lastFrameX;
											final int limit = dest + lastFrameWidth;

											for (int j = dest; j < limit; j++) {
												framePixels[j] = fill;
											}
										}
									}
								}
							}

							// consider interlace turned on

							int j = 0;
							int pass = 1;
							int inc = 8;

							int line = 0;
							int srcPos = 0;

							// Interlaced rows come in four passes: every 8th row from 0, every 8th
							// from 4, every 4th from 2, every 2nd from 1. For height 10 the order
							// is 0,8,4,2,6,1,3,5,7,9.
							for (i = 0; i < frameHeight; i++) {
								line = i;

								if (interlaced) {
									if (j >= frameHeight) {
										pass++;

										switch (pass) {
											case 2:
												j = 4;

												break;

											case 3:
												j = 2;
												inc = 4;

												break;

											case 4:
												j = 1;
												inc = 2;
										}
									}

									line = j;
									j += inc;
								}

								line += frameY;

								// Rows below the logical screen are dropped, and row ends past the
								// right edge are clipped.
								if (line < height) {
									final int k = line * width;
									int dst = k + frameX; // start of line
									int lineEnd = dst + frameWidth;

									if ((k + width) < lineEnd) {
										lineEnd = k + width;
									}

									// The source row is i in stream order; line is where it goes
									// on the canvas.
									srcPos = i * frameWidth;

									while (dst < lineEnd) {
										int index = pixels[srcPos++] & 0xff;

										// A color value of 0 can only be the transparent entry, so
										// the canvas pixel underneath is kept.
										if ((index = activeColorTable[index]) != 0) { //alpha support
											framePixels[dst] = index;
										}

										dst++;
									}
								}
							}

							currentImage = Image.createRGBImage(framePixels, width, height, false);

							frames.addElement(new GifFrame(currentImage, delayMs));

							if (hasTransparent) {
								activeColorTable[transparentIndex] = save;
							}

							// This frame's layout is saved for disposal when the next frame is
							// built.
							lastDisposalMethod = disposalMethod;
							lastFrameX    = frameX;
							lastFrameY    = frameY;
							lastFrameWidth   = frameWidth;
							lastFrameHeight    = frameHeight;
							previousImage = currentImage;
							lastBackgroundColor  = backgroundColor;

							// A graphic control extension applies to the next frame only.
							disposalMethod = 0;
							hasTransparent = false;
							delayMs = 0;

							// Dropping the local table makes the next frame fall back to the
							// global table unless it brings its own.
							localColorTable = null;
						}
					}

					break;
				}

				case TRAILER: { // terminator
					done = true;

					break;
				}

				// Any other byte, including -1 at end of stream, ends parsing with a format error.
				default: { // bad byte
					status = STATUS_FORMAT_ERROR;
				}
			}
		}
	}



	/**
	 * Reads GIF file header information.
	 */
	private void readHeader() {
		String id = "";

		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}

		// Only the "GIF" signature is checked; the three version bytes are ignored.
		if (id.startsWith("GIF")) {
			readLSD();

			if (hasGlobalColorTable && !hasError()) {
				globalColorTable = readColorTable(globalColorSize);
				if (!hasError()) {
					backgroundColor  = globalColorTable[backgroundIndex];
				}
			}
		}
		else {
			status = STATUS_FORMAT_ERROR; // format error - not GIF
		}
	}



	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readLSD() {
		width  = readShort();
		height = readShort();

		final int flags   = readByte();
		hasGlobalColorTable = ((flags & 0x80) != 0); // 1 : global color table present
		globalColorSize = 2 << (flags & 0x07);
		backgroundIndex = readByte(); // background color index

		readByte(); // pixel aspect ratio
	}



	/**
	 * Skips the data blocks of the NETSCAPE2.0 application extension.
	 */
	private void skipNetscapeBlocks() {
		do {
			readBlock();
		}
		while ((blockSize > 0) && !hasError());
	}



	/**
	 * Reads next 16-bit value, LSB first
	 */
	private int readShort() {
		// Little-endian, e.g. bytes 0x40, 0x01 give 0x0140 = 320.
		return readByte() | (readByte() << 8);
	}



	/**
	 * Reads data blocks and discards them.
	 */
	private void skipDataBlocks() {
		do {
			readBlock();
		}
		while ((blockSize > 0) && !hasError());
	}
}
