/*
 * Holds a PNG file as its ordered chunk list after checking the eight-byte signature. load walks
 * the buffer with PngChunk.read until no bytes remain, and toBytes writes the signature and every
 * chunk back in list order, optionally recomputing CRCs first. Between those steps callers edit
 * the file through lookup, removal and insertion by identifier; getChunkList returns the live
 * list, so direct edits also change the output.
 */
package jp.co.calvotor.nailpri.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import jp.co.calvotor.nailpri.util.CryptoUtil;

public class PngData implements Cloneable {
	public static final byte[] PNG_SIGNATURE = { (byte) 0x89, 0x50, 0x4E, 0x47,
			0x0D, 0x0A, 0x1A, 0x0A }; 

	public static final String IHDR = "IHDR";
	public static final String IDAT = "IDAT";
	public static final String ITXT = "iTXt";
	public static final String IEND = "IEND";
	public static final String TAGS = "taGs";
	public static final String SEGP = "seGp";
	public static final String SMAT = "smAt";

	private ArrayList chunkList = new ArrayList();

	public PngData() {
		super();
	}

	/**
	 * 
	 * @param pngdata
	 *            PNGデータのストリーム
	 * @throws IOException
	 * @throws PngException
	 */
	public PngData(InputStream pngdata) throws IOException, PngException {
		// Reads the whole stream into memory and parses it strictly.
		load(CryptoUtil.readAll(pngdata), false);
	}

	public PngData(byte[] pngdata) throws PngException {
		load(pngdata, false);
	}

	/**
	 * With ignoreBusyData true, parsing stops quietly at the first unreadable chunk and keeps the
	 * chunks read before it.
	 */
	public PngData(byte[] pngdata, boolean ignoreBusyData) throws PngException {
		load(pngdata, ignoreBusyData);
	}

	private void load(byte[] input, boolean ignoreBusyData) throws PngException {
		ByteBuffer bbuff = MappedByteBuffer.wrap(input);
		byte[] header = new byte[PNG_SIGNATURE.length];
		bbuff.get(header);

		// Any other first eight bytes reject the input before a chunk is read.
		if (Arrays.equals(PNG_SIGNATURE, header)) {
		} else {
			throw new PngException("Signature is wrong");
		}

		int i = 0;

		while (bbuff.hasRemaining()) {
			PngChunk chunk;
			try {
				chunk = PngChunk.read(bbuff);
			} catch (PngException e) {
				if (ignoreBusyData) {
					return; // 処理を終了する。
				} else {
					// i is the zero-based index of the failing chunk, which equals the number of
					// chunks already parsed.
					throw new PngException("Error at " + i + " chunk.", e);
				}
			}

			chunkList.add(chunk);

			i++;
		}
	}

	/**
	 * Copies the list with each chunk cloned, so list edits stay separate between copies, while
	 * the chunks' byte arrays remain shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		PngData o = new PngData();

		for (Iterator i = chunkList.iterator(); i.hasNext();) {
			PngChunk t = (PngChunk) i.next();
			o.getChunkList().add(t.clone());
		}
		return o;
	}

	/**
	 * Returns the first chunk with that identifier, or null; target must not be null.
	 */
	public PngChunk getChank(String target) {
		PngChunk result = null;

		for (Iterator i = chunkList.iterator(); i.hasNext();) {
			PngChunk c = (PngChunk) i.next();
			if (target.equals(c.getIdentifier())) {
				result = c;
				break;
			}
		}

		return result;
	}

	public ArrayList getChunkList() {
		return chunkList;
	}

	/**
	 * Inserts after the target: for IHDR, smAt, IDAT, IEND with target smAt, the new chunk lands
	 * at index 2, before IDAT.
	 */
	public void insertChunkNextTo(String target, PngChunk insertor) {
		if (insertor != null) {
			boolean before = false;
			for (int j = 0; j < chunkList.size(); j++) {
				PngChunk c = (PngChunk) chunkList.get(j);

				// before stays true once the target is seen, so the insert goes to the first
				// non-target chunk after the first match.
				if (c.getIdentifier().equals(target)) {
					before = true;
				} else if (before) {
					chunkList.add(j, insertor); // 対象チャンクの次に挿入
					return;
				}

				// With no target seen yet, the new chunk goes just before IEND; an IEND at index 0
				// is passed over.
				if (IEND.equals(c.getIdentifier())) { // 対象チャンクが無い場合は IEND の前に挿入
					if (j > 0) {
						chunkList.add(j, insertor);
						return;
					}
				}
			}
			// Reached when the target is the last chunk, or when neither the target nor an IEND
			// after index 0 exists.
			chunkList.add(insertor);
		}
	}

	/**
	 * Removes only the first chunk with that name and reports whether one was found.
	 */
	public boolean removeChunk(String chunkName) {
		boolean result = false;
		for (int i = 0; i < chunkList.size(); i++) {
			PngChunk chunk = (PngChunk) chunkList.get(i);
			if (chunk.getIdentifier().compareTo(chunkName) == 0) {
				chunkList.remove(i);
				result = true;
				break;
			}
		}
		return result;
	}

	public void setChunkList(ArrayList chunkList) {
		this.chunkList = chunkList;
	}

	public byte[] toBytes(boolean withRecalcCrc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(PNG_SIGNATURE);
		for (Iterator i = chunkList.iterator(); i.hasNext();) {
			PngChunk chunk = (PngChunk) i.next();
			// Recomputes each CRC from its identifier and data, so edited chunks are written with
			// matching CRCs.
			if (withRecalcCrc) {
				chunk.recalcCrc();
			}

			out.write(chunk.toBytes());
		}
		out.flush();
		return out.toByteArray();
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("chunk count :");
		result.append(chunkList.size());

		for (int i = 0; i < chunkList.size(); i++) {
			result.append(" [" + i + "] ");
			result.append(((PngChunk) chunkList.get(i)).toString());
			result.append("\r\n");
		}
		return result.toString();
	}
}
