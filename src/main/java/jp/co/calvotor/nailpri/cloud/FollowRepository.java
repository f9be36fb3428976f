/*
 * Queries and changes FollowUser rows, where each row means the user named userName follows the
 * one named followUserName. Every lookup is built by followQuery, which filters on one name field,
 * loads both user pointers and caps results at MAX_LIMIT. Finding mutual follows takes two chained
 * queries, and unfollow finds the row and then deletes it through deleteFirst.
 * removeInvalidFollows filters out rows whose users are deleted or locked.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.model.User;

/**
 * 
 * nCMBのフォロー情報(FollowUser: userNameのユーザがfollowUserNameのユーザをフォローしている)にアクセスするクラス
 *
 */
public class FollowRepository extends BaseRepository {
	/**
	 * userNameのユーザがフォローしているフォロー情報を検索する
	 */
	public void findFollowing(FindCallback callback, String userName) {
		followQuery("userName", userName).findInBackground(callback);
	}

	/**
	 * userNameのユーザをフォローしているフォロー情報を検索する
	 */
	public void findFollowers(FindCallback callback, String userName) {
		followQuery("followUserName", userName).findInBackground(callback);
	}

	/**
	 * userNameのユーザをフォローしているフォロー情報のうち、userNameのユーザもフォローしている(相互フォローの)ものを検索する
	 */
	public static void findMutualFollows(final FindCallback callback, final String userName) {
		// The first query finds whom userName follows; the second finds which of those people
		// follow userName back.
		followQuery("userName", userName).findInBackground(new FindCallback() {
			@Override
			public void done(List list, NCMBException e) {
				// On error the first query's list and error go straight to callback, so the second
				// query never runs.
				if (e != null) {
					callback.done(list, e);
					return;
				}
				List followUserNames = new ArrayList();
				for (FollowUser follow : (List<FollowUser>) list) {
					followUserNames.add(follow.getFollowUserName());
				}
				NCMBQuery query = followQuery("followUserName", userName);
				query.whereContainedIn("userName", followUserNames);
				query.findInBackground(callback);
			}
		});
	}

	/**
	 * フォロー一覧(followModeならuserNameのユーザがフォローしている、でなければuserNameのユーザをフォローしている)を新しい順にskip件目からlimit件検索する
	 */
	public static void findFollows(FindCallback callback, String userName, boolean followMode, int skip, int limit) {
		// With followMode true, userName is the follower; with false, userName is followed. Rows
		// are ordered by updateDate, newest first.
		findPage(followQuery(followMode ? "userName" : "followUserName", userName), callback, "updateDate", skip, limit);
	}

	/**
	 * userNameのユーザがfollowUserNameのユーザをフォローしているフォロー情報を検索する
	 */
	public void follow(FindCallback callback, String userName, String followUserName) {
		// Looks up one specific follow row; an empty result means userName does not follow
		// followUserName.
		NCMBQuery query = followQuery("userName", userName);
		query.whereEqualTo("followUserName", followUserName);
		query.findInBackground(callback);
	}

	/**
	 * userがfollowUserをフォローする(フォロー情報をセーブする)
	 */
	public void toggleFollow(SaveCallback callback, User user, User followUser) {
		// Each call saves a new row without checking for an existing one for the pair, and
		// unfollow removes only the first match.
		FollowUser follow = new FollowUser();
		follow.put("userName", user.getUserName());
		follow.put("followUserName", followUser.getUserName());
		follow.put("pointerUser", user.getNcmbUser());
		follow.put("pointerFollowUser", followUser.getNcmbUser());
		follow.saveInBackground(callback);
	}

	/**
	 * userのfollowUserへのフォローを解除する(フォロー情報を削除する)
	 */
	public void unfollow(DeleteCallback callback, User user, User followUser) {
		NCMBQuery query = followQuery("userName", user.getUserName());
		query.whereEqualTo("followUserName", followUser.getUserName());
		// Only the first matching row is deleted; finding none completes with no error.
		deleteFirst(query, callback);
	}

	/**
	 * どちらかのユーザが削除またはロックされたフォロー情報をリストから除く(ロックされたログインユーザ自身のフォロー情報は残す)
	 */
	public void removeInvalidFollows(List follows) {
		// me is null when no one is logged in, and then only isAvailable(User) decides.
		NCMBUser me = NCMBUser.getCurrentUser();
		for (Iterator it = follows.iterator(); it.hasNext();) {
			FollowUser follow = (FollowUser) it.next();
			if (!isAvailable(follow.getUser(), me) || !isAvailable(follow.getFollowUser(), me)) {
				it.remove();
			}
		}
	}

	private static boolean isAvailable(User user, NCMBUser me) {
		// Falls back on a name match with the logged-in user, so rows about that user survive
		// their own lock, as long as the other side is available.
		return isAvailable(user) || (user != null && me != null && me.getUsername().equals(user.getUserName()));
	}

	/**
	 * keyがuserNameのフォロー情報のクエリ(両方のユーザの情報を含む)
	 */
	private static NCMBQuery followQuery(String key, String userName) {
		NCMBQuery query = NCMBQuery.getQuery("FollowUser");
		query.whereEqualTo(key, userName);
		query.include("pointerUser");
		query.include("pointerFollowUser");
		query.setLimit(MAX_LIMIT);
		return query;
	}
}
