/*
 * One click listener for all rows of the menu screen, matching the clicked view's id against the
 * host fragment's views in order. Most rows play a sound and open a web page or show an in-app
 * message. The account row checks login first. The violation-report row opens a yes/no dialog
 * whose yes button composes a report mail.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;

import jp.co.calvotor.nailpri.activity.TopActivity;

/**
 * メニュー画面のボタン群への、共通のクリックリスナー
 *
 */
class MenuClickListener implements View.OnClickListener {
    final MenuFragment host;
    MenuClickListener(MenuFragment owner) {
        this.host = owner;
    }

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		// Checked against each row in turn; the first matching id wins, and a view matching none
		// of them does nothing.
		if (id == host.establishedListLayout.getId()) {
			host.prefs.playSound(5);
            // 設置一覧
            String url = "http://service.example/location.html";
            host.openUrl(url);
        } else if (id == host.termsOfUseLayout.getId()) {
            // 利用規約
            host.prefs.playSound(5);
            String url = "http://service.example/terms.html";
            host.openUrl(url);
        } else if (id == host.privacyPolicyLayout.getId()) {
            // 個人情報保護方針
            host.prefs.playSound(5);
            String url = "http://company.example/privacypolicy/";
            host.openUrl(url);
        } else if (id == host.copyrightLayout.getId()) {
            // 著作権表記
            host.prefs.playSound(5);
            // 画面遷移
            host.showMessage("copyright");
        } else if (id == host.useLayout.getId()) {
            // アプリの利用方法
            host.prefs.playSound(5);
            String url = "http://service.example/howto-app.html";
            host.openUrl(url);
        } else if (id == host.helpLayout.getId()) {
            // ヘルプ
            host.prefs.playSound(5);
            String url = "http://service.example/helpmobile.html";
            host.openUrl(url);
        } else if (id == host.accountLayout.getId()){
            // アカウント管理
            host.prefs.playSound(5);

            // The current user is refreshed from the server when one exists; a refresh failure is
            // ignored and the cached user is used.
            NCMBUser userInfo = null;
            try {
                if (NCMBUser.getCurrentUser() != null) {
                    NCMBUser.getCurrentUser().refresh();
                }
            } catch (NCMBException e) {
                // 更新に失敗しても現在のユーザー情報で続行する
            }

            userInfo = NCMBUser.getCurrentUser();
            // With no logged-in user the app navigates from menu to login, passing account=1 in
            // the bundle; otherwise the account management message is shown.
            if (userInfo == null) {
                Bundle bundle = new Bundle();
                bundle.putString("account", "1");
                ((TopActivity)host.getActivity()).navigate("menu", "login", bundle, true);
            } else {
                host.showMessage("account_mgr");
            }
        } else if (id == host.violatorLayout.getId()){
            // 違反者報告
            host.prefs.playSound(9);
            host.showDialog();
        } else if (id == host.yesButton.getId()) {
            host.prefs.playSound(14);
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; a subject and a
            // prefilled report template are added as extras.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:report@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "違反者の報告");
            // The template is written with br tags so that Html.fromHtml below can turn them into
            // line breaks in the mail body.
            String text = new String("＜違反情報＞<br>" +
                    "違反者ユーザーIDかデザインIDを以下に入力してください。<br>" +
                    "------------<br>" +
                    "ユーザーID：<br>" +
                    "デザインID：<br>" +
                    "------------<br><br>" +
                    "○違反者ユーザーIDは以下の手順で取得することができます。<br>" +
                    "・違反者のページを表示します。<br>" +
                    "・違反者のプロフィール画像をタップします。<br>" +
                    "・プロフィールページのIDを長押しするとIDがコピーされます。<br>" +
                    "・コピーしたIDをメールに貼り付けてください。<br><br>" +
                    "○デザインIDは以下の手順で取得することができます。<br>" +
                    "・違反のあったネイルを開き、ダウンロード画面を表示します。<br>" +
                    "・コメント欄右上にあるデザインIDを長押しするとIDがコピーされます。<br>" +
                    "・コピーしたIDをメールに貼り付けてください。<br><br>" +
                    "＜違反内容＞<br>" +
                    "違反内容を以下に詳しく入力してください。<br>" +
                    "------------<br><br>" +
                    "------------<br><br>" +
                    "ネイルプリでは、他ユーザーやサービスに影響を与えると思われる迷惑行為を禁止しております。<br>" +
                    "迷惑行為の例についてはメニューのヘルプをご確認ください。<br>");
            // Html.fromHtml returns styled text, and that styled text, not the raw HTML string, is
            // what EXTRA_TEXT receives.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
            try {
                // Without an app that can handle the intent this throws ActivityNotFoundException,
                // which is caught so the click does not crash.
                host.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // メールを扱えるアプリがない場合は送信しない
            }
            // The dialog is hidden after the mail intent has been started or could not be started.
            host.hideDialog();
        } else if (id == host.noButton.getId()) {
            host.prefs.playSound(13);
            host.hideDialog();
        }
	}
}
