/*
 * Rewrites a PNG by encrypting its seGo chunk into an eeGo chunk and inserting app chunks after
 * smAt. Callers prepare the taGs, iTXt and seGp chunks with the make methods and may adjust the
 * chunk params, then call encode. encode parses the input, derives an IV from the IDAT CRCs,
 * decrypts an existing eeGo back to seGo or takes the plain seGo, edits it, encrypts it with the
 * AES key and writes the result with fresh CRCs. Prepared chunks and params stay in the instance
 * for later encode calls.
 */
package jp.co.calvotor.nailpri.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.util.CryptoUtil;

public class PngEncoder {
	private static final int CLOP_HORIZONTAL_FROM = 108;
	private static final int CLOP_HORIZONTAL_TO = 1692 + 35; 
	private static final int CLOP_VERTICAL_FROM = 48;
	private static final int CLOP_VERTICAL_TO = 648 + 85;
	
	private static final int THUMBNAIL_HEIGHT = 228;
	private static final int THUMBNAIL_WIDTH = 540;
	
	public static final String IDAT = PngData.IDAT;
	public static final String IHDR = PngData.IHDR;
	public static final String TAGS = PngData.TAGS;
	public static final String ITXT = PngData.ITXT;
	public static final String EEGO = "eeGo";
	public static final String SEGO = "seGo";
	public static final String SMAT = PngData.SMAT;
	public static final String SEGP = "seGp";
	public static final String ERGB = "erGb";
	
	public static final short DATA_VERSION = 0x0000;
	
	public static final String SHLO = "shLo";
	
	private static final String ASCII = "US-ASCII";
	
	private static final String PADDING_HEADER = "PAD";
	
	
	private String aesKey = "";
    

	private PngChunk taGsChunk;
	private PngChunk iTXtChunk;
	private PngChunk segpChunk;
	private PngChunkParams chunkParams = new PngChunkParams();
	
	/**
	 * @param key AES鍵
	 */
	public PngEncoder(String key){
		aesKey = key;
	}
	
	/**
	 * Sums the stored CRCs of every IDAT chunk as big-endian ints, letting overflow wrap, then
	 * repeats CryptoUtil.intToBytes of the sum until at least 16 bytes are collected. encode
	 * leaves IDAT chunks untouched and their CRCs were verified on load, so the same IV can be
	 * derived again from the encoded file.
	 */
	public static byte[] getIV(PngData targetPngData) throws IOException{
		
			int sum = 0;
	
			for(Iterator i = targetPngData.getChunkList().iterator(); i.hasNext(); ){
				PngChunk chunk = (PngChunk)i.next();
				if(IDAT.equals(chunk.getIdentifier())){
					sum += MappedByteBuffer.wrap(chunk.getCrc()).getInt();
				}
			}

			ByteArrayOutputStream tmp = new ByteArrayOutputStream();

			while(tmp.size() < 16)
				tmp.write(CryptoUtil.intToBytes(sum));
	
			return tmp.toByteArray();
	}

	/**
	 * Edits the passed seGo chunk in place, serializes and pads it, and encrypts those bytes into
	 * the data of a new eeGo chunk; a null input yields null, which encode skips.
	 */
	private PngChunk makeEeGOChunk(PngChunk seGoChunk, byte[] iv, boolean typeCheck) throws IOException{
		if(seGoChunk == null){
			return null;
		}

		//seGo のdataの5バイト目にフラグを立てる
		if(typeCheck){
			byte type = seGoChunk.getData()[4];
			// OR sets bit 0x10 and keeps the other bits, so applying it twice changes nothing.
			type = (byte)(type | 0x10);
			seGoChunk.getData()[4] = type;
		}

		//seGo の Expired Array のみ置き換える
		int[] expiredArray = chunkParams.getIntExpiredArray();
		if(expiredArray != null && expiredArray.length > 0){
			byte[] tmp = new byte[4];
			
			for(int i = 0, j = 0, l = expiredArray.length; i < l; i++){
				// Each element contributes only its low byte, in order, with unused slots left
				// zero: {3, 12} gives {0x03, 0x0C, 0x00, 0x00}.
				tmp[j++] = (byte)((expiredArray[i] >>> 0) & 0xFF);
			}
			
			byte[] data = seGoChunk.getData();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The rebuilt data keeps bytes 0 to 25 and 30 to 33, replaces 26 to 29, and drops
			// anything after byte 33.
			out.write(Arrays.copyOfRange(data, 0, 26));
			out.write(tmp);
			out.write(Arrays.copyOfRange(data, 30, 34));

			seGoChunk.setData(out.toByteArray());
		}
		// The CRC must follow the edits, because the serialized chunk including its CRC is what
		// gets encrypted.
		seGoChunk.recalcCrc();	
		
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		tmp.write(seGoChunk.toBytes());
		// CryptoUtil.randomPadding receives the serialized length; the PngChunk(byte[]) parser
		// leaves these trailing bytes unread after decryption.
		tmp.write(CryptoUtil.randomPadding(tmp.size()));
		
		byte[] encryptedBytes = CryptoUtil.aesCipher(aesKey, 1, iv, tmp.toByteArray());

		PngChunk eeGo = new PngChunk();
		eeGo.setIdentifier(EEGO);
		eeGo.setLength(encryptedBytes.length);
		eeGo.setData(encryptedBytes);
		eeGo.setCrc(new byte[4]);
		eeGo.recalcCrc();

		return eeGo;
	}

	
	private PngChunk makeErGbChunk(PngData rawPngData, byte[] iv) throws IOException{
		
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();

		for(Iterator i = rawPngData.getChunkList().iterator(); i.hasNext(); ){
			PngChunk chunk = (PngChunk)i.next();
			if(PngData.IHDR.equals(chunk.getIdentifier()) || PngEncoder.IDAT.equals(chunk.getIdentifier())){
				tmp.write(chunk.toBytes());
			}
		}
		
		tmp.write(PADDING_HEADER.getBytes(ASCII));

		tmp.write(CryptoUtil.randomPadding( tmp.size()));

		byte[] encryptedBytes = CryptoUtil.aesCipher(aesKey, 1, iv, tmp.toByteArray());
		
		
		PngChunk result = new PngChunk();
		result.setIdentifier(ERGB);
		result.setLength(encryptedBytes.length);
		result.setData(encryptedBytes);
		result.setCrc(new byte[4]);
		result.recalcCrc();
		
		return result;
	}

	/**
	 * eeGo チャンクを復号して seGo チャンクを作成する
	 * @param eeGoChunk 復号する eeGo チャンク
	 * @param iv
	 * @return seGo PngChunk
	 * @throws IOException 
	 */
	private PngChunk makeSeGOChunk(PngChunk eeGoChunk, byte[] iv) throws IOException{
		if(eeGoChunk == null){
			return null;
		}
		
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		tmp.write(eeGoChunk.getData());
		
		byte[] encryptedBytes = CryptoUtil.aesCipher(aesKey, 2, iv, tmp.toByteArray());
		PngChunk seGo = new PngChunk(encryptedBytes);
		// Recomputed so the rebuilt seGo carries a CRC matching its data, whatever CRC bytes came
		// out of decryption.
		seGo.recalcCrc();
		
		return seGo;
	}


	

	public void encode(InputStream in, OutputStream out ,boolean flg ) throws IOException, PngException {
		byte[] pngData = CryptoUtil.readAll(in);
		// Parsing is strict, so a damaged chunk aborts encode with PngException before anything is
		// written.
		PngData rawPngData = new PngData(pngData);
		
		byte[] iv = getIV( rawPngData);
		
		//PngDataにeeGoチャンクがある場合は、復号してseGoチャンクから作り直す
		PngChunk eeGoChunk = null;
		// An existing eeGo takes precedence, and only the chunk that was used is removed, so a
		// file holding both keeps its seGo.
		if(rawPngData.getChank(PngEncoder.EEGO) != null){
			eeGoChunk = makeEeGOChunk(makeSeGOChunk(rawPngData.getChank(PngEncoder.EEGO), iv), iv, flg);
			rawPngData.removeChunk(PngEncoder.EEGO);
		}else{
			eeGoChunk = makeEeGOChunk(rawPngData.getChank(PngEncoder.SEGO), iv, flg);
			rawPngData.removeChunk(PngEncoder.SEGO);
		}
		
		String present = SMAT;
		
		PngChunk[] chunkArray = { taGsChunk, iTXtChunk, eeGoChunk, segpChunk };
		
		for(int i = 0; i < chunkArray.length; i++){
			if(chunkArray[i] != null){
				rawPngData.insertChunkNextTo(present, chunkArray[i]);
				// Each inserted chunk becomes the anchor for the next, chaining taGs, iTXt, eeGo
				// and seGp in that order; null entries are skipped.
				present = chunkArray[i].getIdentifier();
			}
		}
		
		out.write(rawPngData.toBytes(true));
	}

	/**
	 * Returns the live params object, so changes made to it apply to the next encode.
	 */
	public PngChunkParams getChunkParams() {
		return chunkParams;
	}

	/**
	 * The first argument becomes the iTXt keyword; encoding failures surface as
	 * IllegalStateException.
	 */
	public void makeItxtChunk(String charset, String lang_tag, String trans_key, String message) {
		
		try {
			iTXtChunk = PngChunk.makeiTXtChunk(charset, lang_tag, trans_key, message);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * On failure only a stack trace is printed, and the previous chunk, or null, stays for encode
	 * to use.
	 */
	public void makeSegpChunk(short version, String clopName) {
		
		try {
			segpChunk = PngChunk.makeseGpChunk(version, clopName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On failure only a stack trace is printed, and the previous chunk, or null, stays for encode
	 * to use.
	 */
	public void makeTagsChunk(List tagList){
		
		try {
			taGsChunk = PngChunk.makeTagsChunk(tagList);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return;
	}
	
	public void setChunkParams(PngChunkParams chunkParams) {
        this.chunkParams = chunkParams;
    }
}
