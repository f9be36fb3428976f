/*
 * Loads image bytes for one URL in the background through a three-level lookup: an optional shared
 * LruCache keyed by the URL's file part, then a file at the same relative path under the app cache
 * directory, then a network download. A download decodes the image at a reduced sample size and
 * shrinks it to fit the screen size read in the constructor. It then re-encodes the image as PNG
 * and writes it to that cache file, which is read back like a disk hit. loadInBackground delegates
 * to loadBytes, and loadSource records which level answered. The static save and directory helpers
 * also work on their own.
 */
package jp.co.calvotor.nailpri.util;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ディスクキャッシュ・メモリキャッシュ(LRUキャッシュ)を利用する、画像ダウンローダ。
 * <p>
 * 引数{@link String imageURL} 画像URL
 * 引数{@link LruCache} メモリキャッシュ
 * 引数{@link boolean} メモリ利用
 *
 */
public class ImageDiscCacheLoader extends AsyncTaskLoader {

    private static final String TAG = ImageDiscCacheLoader.class
            .getSimpleName();

    /**
     * Which level served the last loadBytes call: 0 before any load, 1 memory cache, 2 disk cache
     * file, 9 network download.
     */
    public int loadSource;

    private URL imageUrl = null;
    private Context context = null;
    /**
     * Raw LruCache mapping imageUrl.getFile() to byte[] values, shared between loaders; when null,
     * the memory lookup is skipped.
     */
    private LruCache memoryCache = null;
    private boolean useMemoryCache = false;
    /**
     * Screen size in pixels, captured once at construction; downloadScaledImage uses it as the box
     * that saved images must fit.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * ディスクキャッシュ・メモリキャッシュ(LRUキャッシュ)を利用する、画像ダウンローダのコンストラクタ。
     *
     * 引数{@code String imageURL} 画像URL
     * 引数{@link LruCache} メモリキャッシュ
     * 引数{@link boolean} メモリ利用
     *
     * @param context コンテキスト
     * @param url 画像URL
     * @param memoryCache メモリキャッシュ(LRUキャッシュ)
     * @param useMemoryCache メモリキャッシュ利用判定
     */
    public ImageDiscCacheLoader(final Context context, final String url,
            LruCache memoryCache, boolean useMemoryCache)
            throws MalformedURLException {
        super(context);
        Logger.logWarning(TAG, "[ImageDiscCache] imageURL : " + url);
        this.context = context;
        this.memoryCache = memoryCache;
        this.useMemoryCache = useMemoryCache;
        // A malformed url throws here, so construction fails before the screen metrics are read.
        this.imageUrl = new URL(url);
        this.loadSource = 0;

        // スクリーンサイズを取得
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    /**
     *
     * 画像の縮小量を計算します。
     *
     * @param options
     * @param reqWidth 幅
     * @param reqHeight 高さ
     * @return 縮小量
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // BitmapFactory.Options ->
        // Store the bitmap information retrieved on the first pass into options
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // A sample size above 1 is chosen only when either dimension exceeds the request, and the
        // ratio uses the shorter side. For example, for a 2000x1000 image and a 512x256 request,
        // width > height, so the result is round(1000/256) = 4.
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * バイトデータをキャッシュに保存します。
     *
     * @param context コンテキスト
     * @param url URLオブジェクト
     * @param data バイトデータ
     *
     */
    public static void saveToCache(Context context, URL url, byte[] data) {
        // URL.getFile() is the path plus any query, so a URL ending in /img/a.png maps to
        // cacheDir/img/a.png.
        File cacheFile = new File(context.getCacheDir(), url.getFile());

        saveBytesToFile(cacheFile, data);
    }

    /**
     * Creates the path as a directory after recursively creating any missing ancestors first; a
     * path that already exists is left untouched.
     */
    protected static void makeDirectories(File file) {
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                makeDirectories(file.getParentFile());
            }
            file.mkdir();
        }
    }

    /**
     *
     * バイトデータをファイルとして、保存します。
     *
     * @param file ファイルオブジェクト
     * @param data バイトデータ
     *
     */
    public static void saveBytesToFile(File file, byte[] data) {
        DataOutputStream dos = null;
        makeDirectories(file.getParentFile());

        // Store the byte array as a file.
        try {
            // createNewFile returns false for an existing file, so an existing cache entry is
            // never overwritten and nothing is logged.
            if (file.createNewFile()) {
                boolean saved = false;
                try {
                    dos = new DataOutputStream(new FileOutputStream(file));
                    dos.write(data);
                    dos.flush();
                    dos.close();
                    saved = true;
                } finally {
                    // On a failed write, the partial file is deleted so a later save can create it
                    // again, and the stream is closed here because the normal close was skipped.
                    if (!saved) {
                        file.delete();
                        if (dos != null) {
                            dos.close();
                        }
                    }
                }
                Logger.logWarning(TAG,
                        String.format("[imageSave] file : %s",
                                file.getCanonicalFile()));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 引数で渡したURL & ファイルで画像を再合成し、URLのファイル名でパスに保存します。
     * 端末のディスプレイサイズに合わせて画像をリサイズして保存します。
     *
     * @param url 引数で渡したURL
     * @param file 引数で渡したファイル
     *
     * @throws IOException
     *
     */
    private void downloadScaledImage(URL url, File file) throws IOException {

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();

        // BitmapFactory.Options -> inJustDecodeBounds
        // If set to true, the decoder will return null (no bitmap), but the
        // out... fields will still be set, allowing the
        // caller to query the bitmap without having to allocate the memory for
        // its pixels.
        // If set to false, the decoder will decode a bitmap in the normal way.
        // Default should == false

        InputStream is1 = imageUrl.openConnection().getInputStream();
        try {
            // First pass reads bounds only: outWidth and outHeight are filled and no pixel memory
            // is allocated.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(is1, null, options);

            // The first call compares the real size with 512x256, floored at 1. The second divides
            // the real size by that factor and computes a sample size against the result. For
            // example, 2000x1000 gives preSampleSize 4, then a request of 500x250, and the second
            // call yields round(1000/250) = 4.
            int preSampleSize = Math.max(1, calculateInSampleSize(options,
                    512, 256));

            options.inSampleSize = calculateInSampleSize(options, options.outWidth
                    / preSampleSize, options.outHeight / preSampleSize);
        } finally {
            is1.close();
        }

        // The bounds pass consumed the first stream, so the image is fetched again for the real
        // decode with the chosen inSampleSize.
        InputStream is2 = imageUrl.openConnection().getInputStream();
        Bitmap bm = null;
        try {
            options.inJustDecodeBounds = false;

            // インサンプルサイズが反映されたBitmap
            bm = BitmapFactory.decodeStream(is2, null, options);

            Logger.logWarning(TAG,
                    String.format("[imageSave] B_Image w : %4d  h : %4d ",
                            bm.getWidth(), bm.getHeight()));
            Logger.logWarning(TAG,
                    String.format("[imageSave] Display w : %4d  h : %4d ",
                            displayWidth, displayHeight));
        } finally {
            is2.close();
        }

        // Taking the larger of the width and height ratios keeps the aspect ratio while fitting
        // both screen dimensions. For example, a 2160x1000 bitmap on a 1080x1920 screen gives
        // max(2.0, 0.52) = 2.0 and becomes 1080x500.
        float scale = Math.max(
                ((float) bm.getWidth() / (float) displayWidth),
                ((float) bm.getHeight() / (float) displayHeight));

        // Bitmapオブジェクトの縦、横のスケーリング比は等しい
        // outWidth|outHeightの最大値を表示サイズで割ったときの値がスケールファクタ
        if (scale > 1.0f) {
            // Only downscales: an image already within the screen keeps its decoded size. The last
            // argument turns filtering off.
            bm = Bitmap.createScaledBitmap(bm,
                    (int) (bm.getWidth() / scale),
                    (int) (bm.getHeight() / scale), false);
        }

        Logger.logWarning(TAG, String.format("[imageSave] scale  : %f", scale));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the whole encoded image is held in
        // memory before it is written.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);

        Logger.logWarning(TAG,
                String.format("[imageSave] A_Image w : %4d  h : %4d ",
                        bm.getWidth(), bm.getHeight()));

        DataOutputStream dos = null;
        makeDirectories(file.getParentFile());

        // Store the byte array as a file.
        if (file.createNewFile()) {
            // As in saveBytesToFile, an existing file is kept untouched. A failed write deletes
            // the partial file, so the next load downloads again.
            boolean saved = false;
            try {
                dos = new DataOutputStream(new FileOutputStream(file));
                dos.write(bos.toByteArray());
                dos.flush();
                saved = true;
            } finally {
                if (!saved) {
                    file.delete();
                }
                dos.close();
            }
        }
    }

    /**
     *
     * バイトデータを読み込みます。
     *
     * @return byte[] バイトデータ
     *
     */
    public byte[] loadBytes() {
        // Uses the same path rule as saveToCache, so files saved there are found here as disk
        // hits.
        File cacheFile = new File(context.getCacheDir(), imageUrl.getFile());
        byte[] data = null;

        try {
            Logger.logWarning(TAG, "[loadInBackground] loadInBackground cacheFile : " +
                    cacheFile.getCanonicalPath());

            InputStream is = null;

            //メモリキャッシュがあればメモリから引用する
            if (memoryCache != null
                    && memoryCache.get(imageUrl.getFile()) != null) {
                // On a memory hit, data is filled directly, no stream is opened and the stream
                // read below is skipped.
                loadSource = 1;
                Logger.logWarning(TAG, "メモリ:" + imageUrl.getFile());
                data = (byte[]) memoryCache.get(imageUrl.getFile());

                //メモリキャッシュがなければディスクにキャッシュがないか見る
            } else if (cacheFile.exists()) {
                // On a disk hit, only a stream is prepared here; the bytes are read further down.
                loadSource = 2;
                Logger.logWarning(TAG, "ディスク:" + imageUrl.getFile());
                //キャッシュファイルをFileより準備する
                is = new FileInputStream(cacheFile);

                //ディスクにキャッシュがなければdownloadScaledImageにより再合成
            } else {
                loadSource = 9;
                Logger.logWarning(TAG, "ネットワーク:" + imageUrl.getFile());
                //ネットワークからファイルとして保存（downloadScaledImageの再合成を経由する）
                try {
                    // If an OutOfMemoryError occurs, the whole download and scale is tried once
                    // more after requesting a GC. A second OutOfMemoryError is an Error, not an
                    // Exception, so it leaves loadBytes uncaught.
                    downloadScaledImage(imageUrl, cacheFile);
                //ヒープサイズが足りずに合成時にエラーが出る場合はGC動作を促して再実行
                } catch (OutOfMemoryError oome){
                    Logger.logWarning(TAG, "GC起動");
                    System.gc();

                    //再度再合成を実行
                    downloadScaledImage(imageUrl, cacheFile);
                }

                //合成・保存が確認出来ればキャッシュファイルをFileより準備する
                is = new FileInputStream(cacheFile);
            }

            // With the memory cache on, bytes read from disk or from the fresh download are stored
            // under imageUrl.getFile(), so the next loader for the same URL gets a memory hit.
            if (useMemoryCache) {
                //データ読み込み：メモリの中身が無い事が明確であれば読み込み省略
                if (data == null) {
                    data = FileUtils.readStreamToBytes(is);
                    Logger.logWarning(TAG, "メモリに新規保存:" + imageUrl.getFile());
                    memoryCache.put(imageUrl.getFile(), data);
                }
            } else {
                //読み込みに失敗した場合はnullを返す
                if (is != null) {
                    data = FileUtils.readStreamToBytes(is);
                }
            }

            //ストリームを閉じる：open(初期化)されていなければclose推奨では実際はエラーになる
            if(is != null) {
                // The stream stays null on a memory hit, so it is closed only when one was opened.
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Logger.logWarning(TAG, "[loadInBackground] createNewFile return : " + imageUrl.toExternalForm());
        // Because caught exceptions are only printed, this returns null when a disk or network
        // load failed before any bytes were read.
        return data;
    }

    public String getImageUrlString() {
        return imageUrl.toExternalForm();
    }

    @Override
    public Object loadInBackground() {
        // Runs on the loader's worker thread; the byte array, or null, becomes the loader's
        // result.
        return loadBytes();
    }
}
