/*
 * Callback for saving a new Sheet that carries the rest of the upload. On the first successful
 * save it resizes the local images, uploads them with the tags, fills in the sheet's image paths,
 * keywords, tags and flags, updates the user's daily upload count, optionally shares to Twitter,
 * and saves the sheet again with itself as the callback. The finished flag tells the two saves
 * apart, so the second successful call reports success instead of uploading again. An error sets
 * submitState 2 and shows the connection error dialog; all but the event-list error path also call
 * fetchContestInfo.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.EditText;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NailApiClient;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetSaveCallback3 extends SaveCallback {
    final SheetNailUploadFragment fragment;
    private String imageDir;
    private Sheet sheet;
    /**
     * Becomes true once the second save has been issued, steering the next successful done to the
     * success branch.
     */
    private boolean finished = false;

    public SheetSaveCallback3(SheetNailUploadFragment this$0, Sheet newSheet) {
        this.fragment = this$0;
        this.imageDir = String.valueOf(FileUtils.getFilesDirPath(this$0.getActivity())) + "/";
        this.sheet = newSheet;
    }

    @Override // com.calralix.cloud.mb.SaveCallback
    public void done(NCMBException e) {
        // Without a sheet there is nothing to upload or report, so the call ends silently.
        if (this.sheet == null) {
            return;
        }
        NCMBUser user = NCMBUser.getCurrentUser();
        if (e == null && !this.finished) {
            Logger.logWarning(SheetNailUploadFragment.TAG, "[SheetCallbackObject:done：Confirm] objectID : " + this.sheet.getObjectId());
            String dirStr = String.valueOf(FileUtils.getFilesDirPath(this.fragment.getActivity())) + "/";
            // Paths join the files directory with three names from sheetData; the small thumbnail
            // always goes to one fixed file name, which each upload overwrites.
            String displayImagePath = String.valueOf(dirStr) + this.fragment.sheetData.getSubtitle();
            String thumbImagePath = String.valueOf(dirStr) + this.fragment.sheetData.getCaption();
            String originalImagePath = String.valueOf(dirStr) + this.fragment.sheetData.getThumbnailName();
            String thumbSmallImagePath = String.valueOf(dirStr) + "thum_large_half.png";
            // The original is resized into a ".half" file and moved back over itself only when
            // resizeImage reports success; otherwise the full-size file is uploaded unchanged.
            if (this.fragment.resizeImage(originalImagePath, String.valueOf(originalImagePath) + ".half")) {
                this.fragment.moveFile(String.valueOf(originalImagePath) + ".half", originalImagePath);
            }
            // If the small thumbnail can't be made, the large thumbnail path is uploaded in its
            // place.
            if (!this.fragment.resizeImage(thumbImagePath, thumbSmallImagePath)) {
                thumbSmallImagePath = thumbImagePath;
            }
            // Expiry is a number of weeks from now, at the last millisecond of that day: Calendar
            // field 5 is DAY_OF_MONTH, and 11 to 14 are hour, minute, second and millisecond. With
            // period 2, an upload at 10:00 on a Monday expires at 23:59:59.999 on the Monday two
            // weeks later; period 0 gives the end of today.
            int period = PrefsHelper.getInt2(this.fragment.getActivity(), "sheetDownloadPeriod");
            Calendar cal = Calendar.getInstance();
            cal.add(5, period * 7);
            cal.set(11, 23);
            cal.set(12, 59);
            cal.set(13, 59);
            cal.set(14, 999);
            this.sheet.setExpiredDate(cal.getTime());
            String sessionToken = PrefsHelper.getString2(this.fragment.getActivity(), "sessionToken");
            // The contest flag was set before the first save; the upload's tag list is groups 0, 1
            // and 2 in that order, plus "contest" for a contest entry.
            boolean isContest = this.sheet.getContestFlg() == 1;
            List<String> contestTags = new ArrayList<>();
            contestTags.addAll(this.fragment.pendingTags);
            contestTags.addAll(this.fragment.tasteTags);
            contestTags.addAll(this.fragment.viewTags);
            if (isContest) {
                contestTags.add("contest");
            }
            // The response's upload_info holds the server paths of the original and of the large
            // and small thumbnails; a missing key, or a null response, lands in the catch below.
            JSONObject uploadObj = new NailApiClient().uploadSheetWithThumbs(new NcmbUserService().getCurrentUser().getObjectId(), this.sheet.getObjectId(), sessionToken, displayImagePath, thumbSmallImagePath, originalImagePath, isContest, contestTags, "");
            try {
                this.sheet.setSheetImage(uploadObj.getJSONObject("upload_info").getString("imgpath_org"));
                this.sheet.setThumbnailLarge(uploadObj.getJSONObject("upload_info").getString("imgpath_thumb_l"));
                this.sheet.setThumbnailSmall(uploadObj.getJSONObject("upload_info").getString("imgpath_thumb_s"));
            } catch (Exception ex2) {
                ex2.printStackTrace();
                this.fragment.submitState = 2;
                this.fragment.showDialogLater(R.string.dialog_connecting_error, true);
                this.fragment.fetchContestInfo(this.sheet.getObjectId());
                return;
            }
            EditText edit = (EditText) this.fragment.rootView.findViewById(R.id.sheetNailCmntTextEdit);
            this.sheet.setComment(edit.getText().toString());
            EditText edit2 = (EditText) this.fragment.rootView.findViewById(R.id.sheetNailWordTextEdit);
            // Keywords come from the comma-normalized word field; empty pieces are skipped and at
            // most 100 are kept. For example, "a,,b," splits to "a", "", "b" and keeps "a" and
            // "b".
            String[] keywordArray = edit2.getText().toString().split(",", 0);
            List<String> keyword = new ArrayList<>();
            int cnt = 0;
            for (int i = 0; i < keywordArray.length; i++) {
                if (!keywordArray[i].equals("")) {
                    keyword.add(keywordArray[i]);
                    cnt++;
                }
                // The check comes after the add, so the 100th keyword is kept and the loop stops
                // before a 101st.
                if (cnt >= 100) {
                    break;
                }
            }
            this.sheet.setKeyword(keyword);
            this.sheet.setColor(this.fragment.pendingTags);
            this.sheet.setTaste(this.fragment.tasteTags);
            this.sheet.setTexture(this.fragment.viewTags);
            Logger.logWarning(SheetNailUploadFragment.TAG, "done" + this.fragment.extraTags.toString());
            // Share is the group 3 tag list printed without brackets and parsed as an int, so
            // exactly one group 3 button must be selected: "[0]" gives 0, but "[0, 1]" or "[]"
            // makes Integer.valueOf throw.
            String string = this.fragment.extraTags.toString().replace("]", "").replace("[", "");
            this.sheet.setShare(Integer.valueOf(string).intValue());
            // Any selected group 4 button marks the sheet as a contest entry; the contest objectId
            // is attached as its single event only when contestJson is present.
            if (!this.fragment.textureTags.toString().replace("]", "").replace("[", "").equals("")) {
                this.sheet.setContestFlg(1);
                if (this.fragment.contestJson != null) {
                    try {
                        Logger.logWarning(SheetNailUploadFragment.TAG, "[コンテストオブジェクトID：]" + this.fragment.contestJson.getString("objectId"));
                        List<String> eventList = new ArrayList<>();
                        eventList.add(this.fragment.contestJson.getString("objectId"));
                        this.sheet.setEvent(eventList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        this.fragment.submitState = 2;
                        this.fragment.showDialogLater(R.string.dialog_connecting_error, true);
                        return;
                    }
                }
            }
            this.sheet.setPublishFlg(1);
            Logger.logWarning(SheetNailUploadFragment.TAG, "[Confirm] ncmbUser : " + (user.getJSONObject("authData") != null));
            Logger.logWarning(SheetNailUploadFragment.TAG, "[Confirm] authData : " + (this.fragment.authData != null));
            User userNCMBData = new User(user);
            Date lastDate = userNCMBData.getSheetUploadDate();
            Date dateNow = DateUtils2.today();
            // When there is no last upload date, or it is before dateNow, the count restarts at 1;
            // otherwise it goes up by one. Either way dateNow becomes the new last date, so a
            // second upload on the same day moves the count from 1 to 2.
            if (lastDate == null || lastDate.before(dateNow)) {
                userNCMBData.setSheetUploadCount(1);
            } else {
                Integer nCount = userNCMBData.getSheetUploadCount();
                userNCMBData.setSheetUploadCount(nCount + 1);
            }
            userNCMBData.setSheetUploadDate(dateNow);
            // The user save gets no callback, so the upload continues whatever that save returns.
            new NcmbUserService().saveUser(user, null);
            // Sharing needs sns.url in the upload response; without it the flow stops before the
            // second sheet save.
            if (this.fragment.twitterButton.isSelected()) {
                String twiUrl = null;
                try {
                    Logger.logWarning(SheetNailUploadFragment.TAG, "[Confirm] twitter:url : " + uploadObj.getJSONObject("sns").getString("url"));
                    twiUrl = uploadObj.getJSONObject("sns").getString("url");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    this.fragment.submitState = 2;
                    this.fragment.showDialogLater(R.string.dialog_connecting_error, true);
                    this.fragment.fetchContestInfo(this.sheet.getObjectId());
                    return;
                }
                // The shared URL carries the first 8 hex digits of an MD5 over the user id and a salt
                byte[] bytes = new byte[1];
                StringBuffer sb = new StringBuffer();
                String hashString = String.valueOf(user.getObjectId()) + "SALT_PLACEHOLDER";
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    md5.update(hashString.getBytes());
                    bytes = md5.digest();
                } catch (NoSuchAlgorithmException e3) {
                    e3.printStackTrace();
                }
                // Each byte becomes two lowercase hex digits, with values below 16 padded by a
                // leading 0 (0x0a gives "0a", not "a"), so eight characters cover exactly the
                // first four bytes.
                for (int i2 = 0; i2 < bytes.length; i2++) {
                    String putData = Integer.toHexString(bytes[i2] & 255);
                    if (putData.length() == 1) {
                        sb.append('0').append(putData);
                    } else {
                        sb.append(putData);
                    }
                }
                String shareUrl = String.valueOf(twiUrl) + "?" + new String(sb).substring(0, 8);
                EditText edit3 = (EditText) this.fragment.rootView.findViewById(R.id.sheetNailCmntTextEdit);
                String commentText = edit3.getText().toString();
                // The tweet text is the comment, a newline and the share URL, plus the fragment's
                // hashTag on its own line when it is not empty; the large thumbnail goes along as
                // the image.
                String resultText = String.valueOf(commentText) + "\n" + shareUrl;
                if (!this.fragment.hashTag.equals("")) {
                    resultText = String.valueOf(resultText) + "\n" + this.fragment.hashTag;
                }
                this.fragment.shareWithTwitter(resultText, thumbImagePath);
            }
            // finished has to be true by the time this save's done runs, or that call would upload
            // again; it is set right after the call, so this depends on done running later, not
            // inside saveSheet.
            new SheetRepository().saveSheet(this, this.sheet);
            this.finished = true;
        } else if (e != null) {
            Logger.logWarning(SheetNailUploadFragment.TAG, "通信エラー");
            e.printStackTrace();
            this.fragment.submitState = 2;
            this.fragment.showDialogLater(R.string.dialog_connecting_error, true);
            this.fragment.fetchContestInfo(this.sheet.getObjectId());
        } else {
            AnalyticsTracker.trackEvent("シート投稿数", "シートアップロード", user.getObjectId(), 0L, this.fragment.context2.getApplicationContext());
            this.fragment.submitState = 0;
            this.fragment.showDialogLater(R.string.sheet_upload_succeeded, false);
        }
    }
}
