/*
 * Models one PNG chunk as a length, a four-character identifier, data and four CRC bytes, and
 * converts it between raw bytes and objects. read parses a chunk from a shared buffer and rejects
 * oversized lengths and bad CRCs, the byte-array constructor parses without those checks, and
 * toBytes writes the same layout back. Each of the three static factories, which build the app's
 * tag, text and version chunks, sets data first, then length from the data, and then recomputes
 * the CRC, because the CRC covers exactly length bytes of data. The setters do not keep length,
 * data and CRC in step, so callers must.
 */
package jp.co.calvotor.nailpri.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import jp.co.calvotor.nailpri.util.CryptoUtil;

public class PngChunk implements Cloneable {
    /**
     * Single shared IEND chunk with empty data and preset CRC bytes rather than computed ones; it
     * is mutable, so a change affects every holder of the reference.
     */
    public static final PngChunk IENDCHANK;
    
    /**
     * Largest declared data length read accepts: 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int CHUNK_LENGTH_LIMIT = 10*1024*1024;
    
    private static final String UTF8 = "UTF-8";
    private static final String ASCII = "US-ASCII";
    
    private int length;
    private String identifier;
    private byte[] data;
    private byte[] crc = new byte[4];

    static {
        IENDCHANK = new PngChunk();
        IENDCHANK.setIdentifier( "IEND" );
        IENDCHANK.setData( new byte[0] );
        IENDCHANK.setLength( 0 );
        IENDCHANK.setCrc( new byte[]{ (byte) 0xAE, 0x42, 0x60, (byte) 0x82 } );
    }
    
    public PngChunk() {};

    public PngChunk(byte[] dataWithoutCrc) throws UnsupportedEncodingException {
        super();
        // Reads length, identifier, data and four CRC bytes in order, with no size limit or CRC
        // check; bytes after the CRC are left unread, so trailing padding is ignored, and input
        // that is too short raises BufferUnderflowException.
        ByteBuffer buff = MappedByteBuffer.wrap(dataWithoutCrc);
        
        length = buff.getInt();
        byte[] iden = new byte[4];
        buff.get(iden);
        identifier = new String(iden, ASCII);
        data = new byte[length];
        buff.get(data);
        crc = new byte[4];
        buff.get(crc);
    }

    /**
     * CRC32 over the four ASCII identifier bytes and then the first length bytes of data, so the
     * identifier must encode to at least four bytes and data must hold at least length bytes.
     */
    private byte[] calcCrc() throws UnsupportedEncodingException {
        CRC32 crc = new CRC32();
        crc.update(identifier.getBytes( ASCII), 0, 4);
        if(length > 0){
            crc.update(data, 0, length);
        }
        long val = crc.getValue();
        // The 32-bit CRC value fits the int cast without losing bits and is split big-endian:
        // 0x1A2B3C4D becomes {0x1A, 0x2B, 0x3C, 0x4D}.
        return long2byteForCrc( (int)val);
    }
    
    private byte[] long2byteForCrc(int value) {
        byte[] buff = new byte[4];
        buff[0] = (byte)((value >> 24) & 0xFF);
        buff[1] = (byte)((value >> 16) & 0xFF);
        buff[2] = (byte)((value >> 8) & 0xFF);
        buff[3] = (byte)((value >> 0) & 0xFF);
        return buff;
    }
    
    
    /**
     * タグ名のリストでタグチャンクをつくる
     *
     * @param tagList
     * @return
     * @throws IOException 
     * @throws UnsupportedEncodingException 
     */
    public static PngChunk makeTagsChunk(List tagList) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        if(tagList != null && !tagList.isEmpty()){
            for(Iterator i = tagList.iterator(); i.hasNext(); ) {
                String tagName = (String)i.next();
                // Stops at the first tag that would bring the buffer to 255 bytes or more,
                // dropping it and every later tag even if those are shorter.
                if(out.size() + tagName.getBytes(UTF8).length >= 255) break; //255までにおさめる
                // Each accepted tag is stored as its UTF-8 bytes followed by a zero terminator.
                out.write(tagName.getBytes(UTF8));
                out.write(0);
            }
            if(out.size() == 0){ //タグが有効なのがひとつもない場合、仕方ないので空のタグをつくる
                out.write(0);
            }
            // A final zero ends the list: tags ["a", "bc"] give 'a', 0, 'b', 'c', 0, 0, six bytes.
            out.write(0);
        }else{ //タグリストも空・・
            // A null or empty list yields just two zeros, the same bytes as when no tag fits.
            out.write(0);
            out.write(0);
        }
        
        PngChunk taGs = new PngChunk();
        taGs.setIdentifier("taGs");
        taGs.setData( out.toByteArray());
        // Length has to be set from the data before recalcCrc, since calcCrc reads only length
        // bytes of data.
        taGs.setLength(taGs.getData().length);
        taGs.recalcCrc();
        
        return taGs;
    }
    
    /**
     * itxtチャンクを作成
     *
     * @param keyword
     * @param languageTag
     * @param translatedKeyword
     * @param message
     * @return
     * @throws IOException 
     * @throws UnsupportedEncodingException 
     */
    public static PngChunk makeiTXtChunk(String keyword, String languageTag, String translatedKeyword, String message) throws IOException {
        // Writes keyword, zero, compression flag and method, language tag, zero, translated
        // keyword, zero, then the message with no terminator; every argument must be non-null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(keyword.getBytes(UTF8));
        out.write(0);
        out.write(0); //圧縮無し
        out.write(0); //圧縮方式。圧縮なし
        // The language tag is encoded as ASCII, while the other text fields use UTF-8.
        out.write(languageTag.getBytes(ASCII));
        out.write(0);
        out.write(translatedKeyword.getBytes(UTF8));
        out.write(0);
        out.write(message.getBytes(UTF8));
        
        
        PngChunk iTXt = new PngChunk();
        iTXt.setIdentifier("iTXt");
        iTXt.setData( out.toByteArray());
        iTXt.setLength(iTXt.getData().length);
        iTXt.recalcCrc();
        
        return iTXt;
    }
    /**
     * データバージョンとクロップの名前を表す独自チャンクをつくる
     * @param version
     * @param clopName
     * @return 
     * @throws IOException 
     * @throws UnsupportedEncodingException 
     */
    public static PngChunk makeseGpChunk(short version, String clopName) throws IOException {
        // The chunk data is always 18 bytes: two version bytes followed by this 16-byte name
        // field.
        byte[] clopNameBytes = new byte[16];

        // 名前が null、空、"0" の場合はゼロ埋め
        if(clopName == null || clopName.equals("") || clopName.equals("0")) {
            Arrays.fill(clopNameBytes, (byte) 0);
        }else {
            // Longer names are cut to their first 16 bytes; shorter ones leave the remaining bytes
            // zero.
            System.arraycopy(clopName.getBytes(), 0, clopNameBytes, 0, Math.min(clopName.getBytes().length, clopNameBytes.length));
        }
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The version is written big-endian: 0x0102 gives 0x01 and then 0x02.
        out.write((byte)((version >>> 8) & 0xFF));
        out.write((byte)((version >>> 0) & 0xFF));
        out.write(clopNameBytes);
        
        PngChunk seGp = new PngChunk();
        seGp.setIdentifier("seGp");
        seGp.setData( out.toByteArray());
        seGp.setLength(seGp.getData().length);
        seGp.recalcCrc();
        
        return seGp;
    }
    
    /**
     * Reads one chunk at the buffer's current position and leaves the position just past its CRC,
     * so repeated calls walk a chunk sequence.
     */
    public static PngChunk read(ByteBuffer buff) throws PngException {
    
        PngChunk chunk = new PngChunk();
        
        try {
            chunk.length = buff.getInt();
            
            // Checked before allocating, so a corrupt length cannot request a huge array; negative
            // lengths pass here and fail at the allocation below, which is mapped to PngException.
            if(chunk.length > CHUNK_LENGTH_LIMIT){
                throw new PngException("chunk data is too large." + chunk.length);
            }
            
            byte[] iden = new byte[4];
            buff.get(iden);
            chunk.identifier = new String(iden, ASCII);
            chunk.data = new byte[chunk.length];
            buff.get(chunk.data);
            chunk.crc = new byte[4];
            buff.get(chunk.crc);

            // A mismatch means the identifier or data differ from what the stored CRC covers; the
            // message carries the stored CRC in hex.
            if ( !chunk.isCrcCorrect() ) {
                throw new PngException("chunk crc is not correct" + CryptoUtil.toHex( chunk.crc ) );
            }
        }catch(BufferUnderflowException e){
            throw new PngException("chunk data is too short.", e);
        }catch(NegativeArraySizeException e){
            throw new PngException("chunk data is broken.(chunk length is negative)", e);
        } catch (UnsupportedEncodingException e) {
            throw new PngException("chunk identifier or crc is not correct.", e);
        }
        return chunk;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Field-by-field copy: the clone shares the data and crc arrays with the original.
        return super.clone();
    }
    public byte[] getCrc() {
        return crc;
    }
    public byte[] getData() {
        return data;
    }
    public String getIdentifier() {
        return identifier;
    }
    public int getLength() {
        return length;
    }
    /**
     * True only when all four computed bytes equal the stored CRC.
     */
    public boolean isCrcCorrect() throws UnsupportedEncodingException {
        return Arrays.equals(calcCrc(), crc);
    }
    public void recalcCrc() throws UnsupportedEncodingException {
        crc = calcCrc();
    }
    public void setCrc(byte[] crc) {
        this.crc = crc;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    public void setLength(int length) {
        this.length = length;
    }
    
    public byte[] toBytes() throws UnsupportedEncodingException {
        // Reserves 4 length bytes, 4 identifier bytes, the data and 4 CRC bytes; length must equal
        // data.length and crc must hold four bytes for the output to follow this layout.
        ByteBuffer buff = MappedByteBuffer.allocate(length + 8 + 4);
        buff.putInt(this.length);
        buff.put( identifier.getBytes(ASCII));
        buff.put(data);
        buff.put(crc);
        return buff.array();
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("length:").append(length);
        result.append(" identifier:").append(identifier);
        result.append(" data:").append(data.length);
        result.append(" crc:").append(crc.length);
        
        return result.toString();
    }
    
    
    
}
