/*
 * Builds each request as an ordered field map, which post writes as a multipart body before
 * checking for HTTP 200 and returning the body text. Sheet uploads read three image files from
 * disk first, and publishSheet drops the answer. Each public method catches any exception, logs it
 * and returns null or nothing.
 */
package jp.co.calvotor.nailpri.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import jp.co.calvotor.nailpri.model.OrderInfo;

/**
 * 画像/APIサーバのクライアント
 * 
 * シート画像・アイコン画像のアップロードとシートの公開/非公開を行なう。
 * Each call is one multipart/form-data POST and blocks until the answer; a failure gives null.
 * The server address is the one SettingsPrefs.getHiddenSheetUrl() names, without its "/sheet/hidden".
 */
public class NailApiClient {
	/** クラス名  */
	static final String TAG = NailApiClient.class.getSimpleName();
	private static final String HIDDEN_SHEET_PATH = "/sheet/hidden";
	private static final String BOUNDARY = "NailApiClientBoundary";

	private final String baseUrl;

	public NailApiClient() {
		String hiddenSheetUrl = SettingsPrefs.getHiddenSheetUrl();
		// Cuts the 13-character HIDDEN_SHEET_PATH off the end by length alone, so the stored URL
		// must end with it. A 40-character URL leaves its first 27 characters, and one shorter
		// than 13 throws.
		baseUrl = hiddenSheetUrl.substring(0, hiddenSheetUrl.length() - HIDDEN_SHEET_PATH.length());
	}

	/**
	 * ローカルのシート(OrderInfo)の画像をアップロードする
	 * The files are in filesDir: sheet image, large and small thumbnail.
	 */
	public JSONObject uploadSheetFromInfo(String userObjectId, String sheetObjectId, String sessionToken,
			String filesDir, OrderInfo sheet, boolean contest, List tags, String comment) {
		// Caption goes in as thumbLargePath, subtitle as thumbSmallPath and thumbnailName as
		// originalPath, matching the file names SheetSync gives them.
		return uploadSheetWithThumbs(userObjectId, sheetObjectId, sessionToken, filesDir + "/" + sheet.getCaption(),
				filesDir + "/" + sheet.getSubtitle(), filesDir + "/" + sheet.getThumbnailName(), contest, tags, comment);
	}

	/**
	 * シート画像をアップロードする
	 * @return {"upload_info":{"imgpath_org","imgpath_thumb_l","imgpath_thumb_s"},"sns":{"url"}}, null on failure
	 */
	public JSONObject uploadSheetWithThumbs(String userObjectId, String sheetObjectId, String sessionToken,
			String thumbLargePath, String thumbSmallPath, String originalPath, boolean contest, List<String> tags,
			String comment) {
		try {
			// LinkedHashMap keeps insertion order, so the parts go out in this order with the
			// three images last.
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			fields.put("user_id", userObjectId);
			fields.put("sheet_id", sheetObjectId);
			fields.put("session_token", sessionToken);
			// contest is sent as "1" or "0", null tags or comment become empty strings, and tags
			// are joined with commas, so [a, b] is sent as "a,b".
			fields.put("contest", contest ? "1" : "0");
			fields.put("tags", tags == null ? "" : TextUtils.join(",", tags));
			fields.put("comment", comment == null ? "" : comment);
			// A missing file throws from readFile before any request is made, and the method
			// returns null.
			fields.put("imgpath_org", readFile(originalPath));
			fields.put("imgpath_thumb_l", readFile(thumbLargePath));
			fields.put("imgpath_thumb_s", readFile(thumbSmallPath));
			// The body must be a JSON object; otherwise the JSONException is caught and null comes
			// back.
			return new JSONObject(post("/sheet/upload", fields));
		} catch (Exception e) {
			Logger.logError(TAG, "[uploadSheet] " + e);
			return null;
		}
	}

	/**
	 * シートの公開(1)/非公開(0)をサーバに伝える
	 */
	public void publishSheet(String userObjectId, String sheetObjectId, String sessionToken, int publishFlg) {
		try {
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			fields.put("user_id", userObjectId);
			fields.put("sheet_id", sheetObjectId);
			fields.put("session_token", sessionToken);
			fields.put("publish_flg", String.valueOf(publishFlg));
			// The answer body is dropped and errors are only logged, so callers cannot tell
			// whether publishing worked.
			post("/sheet/publish", fields);
		} catch (Exception e) {
			Logger.logError(TAG, "[publishSheet] " + e);
		}
	}

	/**
	 * アイコン画像(PNG)をアップロードする
	 * @return 画像URL, null on failure
	 */
	public String uploadUserImage(String userObjectId, String sessionToken, byte[] png) {
		try {
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			fields.put("user_id", userObjectId);
			fields.put("session_token", sessionToken);
			fields.put("image", png);
			// A response without image_url throws and gives null.
			return new JSONObject(post("/user/image", fields)).getString("image_url");
		} catch (Exception e) {
			Logger.logError(TAG, "[uploadUserImage] " + e);
			return null;
		}
	}

	/**
	 * Sends the fields (String as text, byte[] as a PNG file) and returns the answer's body.
	 */
	private String post(String path, Map<String, Object> fields) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		try {
			// setDoOutput must come before getOutputStream so the connection sends a request body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				// A byte[] value becomes a file part named after its key (image goes out as
				// image.png) typed image/png; any other value is written as UTF-8 text through
				// String.valueOf.
				boolean file = field.getValue() instanceof byte[];
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\""
						+ (file ? "; filename=\"" + field.getKey() + ".png\"\r\nContent-Type: image/png" : "")
						+ "\r\n\r\n").getBytes("UTF-8"));
				out.write(file ? (byte[]) field.getValue() : String.valueOf(field.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, with "--" after it, ends the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, becomes an IOException
			// carrying the path and code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(path + " : HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(CryptoUtil.readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}

	/**
	 * Reads the whole file into memory; a missing file throws FileNotFoundException.
	 */
	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return CryptoUtil.readAll(in);
		} finally {
			in.close();
		}
	}
}
