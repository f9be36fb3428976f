/*
 * Static helpers for files, assets and streams: copying one file onto another through NIO
 * channels, decoding a bitmap from the app's assets, draining an InputStream into a byte array and
 * reporting free space on the data partition in megabytes. The methods share no state and can be
 * called in any order. The copy, asset and stream helpers catch their own exceptions and print the
 * stack trace. They report failure through the return value (false, null or the bytes read so far)
 * instead of throwing.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * ファイル操作に関するUtilクラス
 *
 */
public class FileUtils {

    /**
     * @see android.content.Context#getFilesDir()
     *
     * @return Fileのパスを返す。
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * ファイルをコピーする。
     *
     * @param atSource コピー元
     * @param toDestination コピー先
     * @return コピーできたらtrue、コピーに失敗したらfalse
     */
    public static boolean copyFile(String atSource, String toDestination) {
        // Stays false unless opening both channels and the transfer all complete without throwing,
        // so any failure along the way returns false.
        boolean ret = false;
        File inFile = new File(atSource);
        File ouFile = new File(toDestination);
        FileChannel in = null;
        FileChannel out = null;

        try {
            in = new FileInputStream(inFile).getChannel();
            // Opening the destination creates the file if it is absent and truncates it if it
            // already exists.
            out = new FileOutputStream(ouFile).getChannel();

            // Copies the source from position 0 for in.size() bytes, channel to channel, with no
            // user-space buffer.
            in.transferTo(0, in.size(), out);

            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each channel is closed in its own try so a failing close on the input still lets the
            // output close. The null checks cover a failure before the channel was assigned.
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * assetsから画像ファイルをbitmapに読み込み、bitmapを返す。
     * @param filename ファイル名
     * @param context コンテキスト
     * @return 画像ファイルから展開したbitmap
     */
    public static final Bitmap loadAssetBitmap(String filename, Context context) {
        Bitmap result = null;

        // The filename is relative to the assets folder; a missing asset throws IOException and
        // the method ends up returning null.
        AssetManager assetMgr = (context).getAssets();

        BufferedInputStream inStream = null;
        try {
            inStream = new BufferedInputStream(assetMgr.open(filename));
            // decodeStream returns null when the data is not a decodable image, so callers must
            // handle a null bitmap either way.
            result = BitmapFactory.decodeStream(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * InputStreamから、byte[]へデータを取得します。
     *
     * @param is InputStream
     * @return データ byte[]
     */
    public static byte[] readStreamToBytes(InputStream is) {
        // Reads in 1024-byte chunks until read returns -1, appending only the len bytes each read
        // filled. An IOException mid-stream returns what was gathered before it. The stream is
        // left open for the caller to close.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteBuffer.toByteArray();
    }

    /**
     * 空の領域を確認します。
     */
    public static long getFreeDataMegabytes() {
        String tag = "MyApp";
        // Measures the partition that holds the device data directory.
        String sdCard = Environment.getDataDirectory().getAbsolutePath();
        StatFs sf = new StatFs(sdCard);
        // Available blocks times block size gives bytes, and the cast to long before multiplying
        // avoids int overflow. The two divisions truncate to whole megabytes: 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000 bytes, which is 3906 MB.
        long free = (long) sf.getAvailableBlocks() * sf.getBlockSize() / 1024 / 1024;
        Log.d(tag, "Free:" + free);
        return free;
    }
}
