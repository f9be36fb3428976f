/*
 * Loads and shows the profile header of the my page. In the background it refreshes the current
 * user from the server, only when the shown user is the current user and refresh was requested,
 * and at most once per second; it then replaces fragment.user and starts the mutual follow query.
 * On the main thread it fills the image, name, comment, website and user id views, sets both
 * counts to "-" and starts the following and follower queries whose callbacks fill them in. A
 * false result or a missing user shows the connection error dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.util.Logger;

public class UserInfoLoadTask extends AsyncTask<Void, Void, Boolean> {
    private boolean refresh;

    final MyPageFragment fragment;

    public UserInfoLoadTask(MyPageFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    /*
     * @see android.os.AsyncTask#doInBackground() 最新ユーザ情報を取得する
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // ここから最新ユーザ情報を読み込み
        if (fragment.rootView == null) {
            return false;
        }
        // The refresh path runs only when all three conditions hold; otherwise the existing user
        // is shown as it is and the result is true.
        if (fragment.user != null && fragment.user.getUserName().equals(NCMBUser.getCurrentUser().getUsername()) && refresh) {
            // lastUpdateTime is set before the refresh, so a second task within 1000 ms skips it.
            // Example: last refresh at 5000 ms, a call at 5800 skips, one at 6001 refreshes.
            if (System.currentTimeMillis() > fragment.lastUpdateTime + 1000) {
                Logger.logWarning(MyPageFragment.logTag, "[onResume] CurrentUser refresh ");
                fragment.lastUpdateTime = System.currentTimeMillis();
                NCMBUser mbUser;
                try {
                    NCMBUser.getCurrentUser().refresh();
                    mbUser = NCMBUser.getCurrentUser();
                    // fragment.user is replaced on the background thread; onPostExecute then reads
                    // the new value on the main thread.
                    fragment.user = new User(mbUser);

                    FollowRepository.findMutualFollows(new MutualFollowSaveCallback(fragment), NCMBUser.getCurrentUser().getUsername());
                } catch (NCMBException e) {
                    // A failed refresh returns false, so onPostExecute shows the error dialog;
                    // lastUpdateTime stays advanced, so a retry within a second skips the refresh
                    // and returns true.
                    return false;
                }
            } else {
                Logger.logWarning(MyPageFragment.logTag, "[onResume] CurrentUser skip ");
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Checked again because the fragment can be detached or its view destroyed while the
        // background work ran.
        if (fragment.isDetached() || fragment.soundPlayer == null || fragment.rootView == null) {
            return;
        }
        if (result != null && result && fragment.user != null) {
            /* ユーザー画像読み出し */
            if (fragment.user.getImage() != null) {
                fragment.loadUserImage(fragment.user.getImage(), fragment.userImage);
            }
            /* ユーザー名 */
            TextView userName = (TextView) fragment.rootView.findViewById(R.id.textUserName);
            userName.setText(fragment.user.getName());
            userName.setSingleLine(true);
            userName.setEllipsize(TextUtils.TruncateAt.END);
            /* ユーザーコメント */
            TextView userComment = (TextView) fragment.rootView.findViewById(R.id.textUserComment);
            String userInfo = fragment.user.getUserInfo();
            // A null or empty comment shows fixed default text instead.
            if (userInfo == null || userInfo.equals("")) {
                userComment.setText("よろしくお願いします。");
            } else {
                userComment.setText(fragment.user.getUserInfo());
            }
            // 2行で省略
            userComment.getViewTreeObserver().addOnGlobalLayoutListener(new CommentLayoutListener(this, userComment));
            /* ウェブサイトリンク表示 */
            TextView webSite = (TextView) fragment.rootView.findViewById(R.id.textWebSite);
            webSite.setEllipsize(TextUtils.TruncateAt.END);
            try {
                URL myurl = new URL(fragment.user.getWebUrl());
                webSite.setText(fragment.user.getWebUrl().replaceFirst("(?i)^" + Pattern.quote(myurl.getProtocol()), "").replaceFirst("^://", ""));
            } catch (MalformedURLException e) {
                webSite.setText(fragment.user.getWebUrl());
            }
            ((TextView) fragment.rootView.findViewById(R.id.textFollowCnt)).setText("-");
            ((TextView) fragment.rootView.findViewById(R.id.textFollowerCnt)).setText("-");

            // Each count query gets its own repository and callback, and both callbacks write into
            // the views just reset to "-".
            FollowRepository followRepository = new FollowRepository();
            followRepository.findFollowing(new FollowCountCallback2(this), fragment.user.getUserName());
            followRepository = new FollowRepository();
            followRepository.findFollowers(new FollowerCountUpdateCallback(this), fragment.user.getUserName());
            TextView userId = (TextView) fragment.rootView.findViewById(R.id.textUserId);
            if (userId != null) {
                // The layout's label is kept in the tag, so every reload shows the label and the name once.
                if (userId.getTag() == null) {
                    userId.setTag(userId.getText());
                }
                userId.setText(userId.getTag() + fragment.user.getUserName());
            }
        } else {
            // Reached when the background refresh failed or no user is loaded.
            fragment.soundPlayer.playSound(9);
            fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        }
    }
}
