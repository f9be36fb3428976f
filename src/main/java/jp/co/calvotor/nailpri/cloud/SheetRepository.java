/*
 * Builds Sheet queries and runs them in the background for feeds, user pages, likes, presents and
 * contests, and saves or deletes sheets. Feeds go through findPosted, which first turns user names
 * into user objects. It then ORs a query for published sheets at one share level with a query for
 * every published sheet of a set of users. The combined query is then either paged or counted.
 * findPage orders pages newest first or by likes, and removeInvalidSheets drops sheets whose
 * poster is deleted or locked.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.CountCallback;
import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.Sheet;

/**
 * 
 * nCMBのシート(Sheet)にアクセスするクラス
 *
 */
public class SheetRepository extends BaseRepository {
	/** 検索条件(色、テイスト、質感、イベント、キーワードのリスト)を当てるキー */
	private static final String[] FILTER_KEYS = { "color", "taste", "texture", "event", "keyword" };

	/**
	 * シートをIDで検索する
	 */
	public void findSheetById(FindCallback callback, String objectId) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		query.whereEqualTo("objectId", objectId);
		// findPage with limit 1 returns at most the one sheet, with its poster loaded.
		findPage(query, callback, "createDate", 0, 1);
	}

	/**
	 * userNamesのユーザが投稿した公開中のシートを新しい順に検索する
	 */
	public void findSheetsByUsers(FindCallback callback, int limit, int skip, Collection userNames, List filters) {
		// userNames is passed as both lists, so every found user lands in allUsers and shareUsers
		// stays empty. The result then rests on allQuery: published type-0 sheets by these users
		// at any share level.
		findPosted(callback, 0, 0, userNames, userNames, "createDate", skip, limit, filters);
	}

	/**
	 * 全員に公開中のシートとuserNames(相互フォロー)のユーザの公開中のシートを新しい順に検索する
	 */
	public void findRecentSheetsByUsers(FindCallback callback, int limit, int skip, Collection userNames, List filters) {
		// With shareUserNames null, the share-0 half has no poster limit, so any user's published
		// share-0 sheet matches, plus every published sheet of userNames.
		findPosted(callback, 0, 0, null, userNames, "createDate", skip, limit, filters);
	}

	/**
	 * findRecentSheetsByUsersと同じシートをいいねの多い順に検索する
	 */
	public void findPopularSheetsByUsers(FindCallback callback, int limit, int skip, Collection userNames, List filters) {
		// Same two query halves as findRecentSheetsByUsers, ordered by the like field descending.
		findPosted(callback, 0, 0, null, userNames, "like", skip, limit, filters);
	}

	/**
	 * findRecentSheetsByUsersのシートの件数を取得する
	 */
	public void countFollowingSheets(CountCallback callback, Collection userNames, List filters) {
		// A CountCallback makes findPosted count instead of page, so skip and limit 0 play no part
		// on that path.
		findPosted(callback, 0, 0, null, userNames, "createDate", 0, 0, filters);
	}

	/**
	 * contestIdsのコンテストに応募された公開中のシートを新しい順に検索する
	 */
	public void findPublicSheets(FindCallback callback, int limit, int skip, Collection contestIds, List filters) {
		// contestQuery fixes sheetType 0 and requires event to be one of contestIds.
		findPage(contestQuery(contestIds, filters), callback, "createDate", skip, limit);
	}

	/**
	 * findPublicSheetsのシートの件数を取得する
	 */
	public void countPublicSheets(CountCallback callback, Collection contestIds, List filters) {
		contestQuery(contestIds, filters).countInBackground(callback);
	}

	/**
	 * タイムライン: フォローしているユーザの公開範囲shareのシートと、相互フォローのユーザと自分のシートを新しい順に検索する
	 */
	public void findTimeline(FindCallback callback, Collection followUserNames, int sheetType, int share, int skip, int limit,
			Collection mutualUserNames, String userName, List filters) {
		// Adding the user's own name to the mutual names returns their sheets at any share level.
		// followUserNames add only sheets at the given share level, and a followed user who is
		// also mutual falls into the all-levels half.
		Set userNames = new HashSet(mutualUserNames);
		userNames.add(userName);
		findPosted(callback, sheetType, share, followUserNames, userNames, "createDate", skip, limit, filters);
	}

	/**
	 * userが投稿したシートを新しい順に検索する(非公開のシートも含む)
	 */
	public void findUserSheets(FindCallback callback, NCMBUser user, int sheetType, int skip, int limit) {
		// No publishFlg or share filter here, so unpublished and restricted sheets come back too.
		findPage(userQuery(user, sheetType), callback, "createDate", skip, limit);
	}

	/**
	 * userが投稿したシートを新しい順に検索する。相互フォローでなければ全員に公開のシートのみ、publishedOnlyなら公開中のシートのみ
	 */
	public void findUserSheetsFiltered(FindCallback callback, NCMBUser user, int sheetType, int skip, int limit,
			boolean mutual, boolean publishedOnly) {
		NCMBQuery query = userQuery(user, sheetType);
		// A non-mutual viewer sees only share-0 sheets.
		if (!mutual) {
			query.whereEqualTo("share", 0);
		}
		if (publishedOnly) {
			query.whereEqualTo("publishFlg", 1);
		}
		findPage(query, callback, "createDate", skip, limit);
	}

	/**
	 * userがいいねした公開中のシートを新しい順に検索する
	 */
	public void findLikedSheets(FindCallback callback, NCMBUser user, int skip, int limit) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		// likeUser stores user names, so the match is on the user's name, not on the user object.
		query.whereEqualTo("likeUser", user.getUsername());
		query.whereEqualTo("publishFlg", 1);
		findPage(query, callback, "createDate", skip, limit);
	}

	/**
	 * userが投稿した未読のシートを検索する
	 */
	public void findUnreadSheets(FindCallback callback, NCMBUser user, int sheetType, int skip) {
		NCMBQuery query = userQuery(user, sheetType);
		query.whereEqualTo("unreadFlg", 1);
		// Fetches up to MAX_LIMIT rows in one go instead of a PAGE_SIZE page.
		findPage(query, callback, "createDate", skip, MAX_LIMIT);
	}

	/**
	 * userName宛てのプレゼントのシートを新しい順に検索する
	 */
	public void findPresentSheets(FindCallback callback, String userName) {
		findPage(presentQuery(userName), callback, "createDate", 0, MAX_LIMIT);
	}

	/**
	 * userName宛てのプレゼントのシートを新しい順にskip件目から1ページ分検索する
	 */
	public void findPresentSheetsPaged(FindCallback callback, String userName, int skip) {
		// skip should step in PAGE_SIZE, for example 0, 12, 24.
		findPage(presentQuery(userName), callback, "createDate", skip, PAGE_SIZE);
	}

	/**
	 * シートにいいねする(いいねしたユーザにuserNameを加え、いいね数を1増やしてセーブする)
	 */
	public void likeSheet(SaveCallback callback, String userName, Sheet sheet) {
		// A sheet with no likeUser list gets a new one. The name is added even if already present,
		// and like rises by one on each call.
		List likeUser = sheet.getLikeUser() != null ? sheet.getLikeUser() : new ArrayList();
		likeUser.add(userName);
		sheet.put("likeUser", likeUser);
		sheet.setLike(sheet.getLike() + 1);
		sheet.saveInBackground(callback);
	}

	/**
	 * シートのいいねを取り消す(いいねしたユーザからuserNameを除き、いいね数を1減らしてセーブする)
	 */
	public void unlikeSheet(SaveCallback callback, String userName, Sheet sheet) {
		// getLikeUser() must be non-null here, unlike in likeSheet. remove drops one occurrence of
		// the name, and like falls by one even when the name was absent.
		sheet.getLikeUser().remove(userName);
		sheet.put("likeUser", sheet.getLikeUser());
		sheet.setLike(sheet.getLike() - 1);
		sheet.saveInBackground(callback);
	}

	/**
	 * シートをセーブする(新しいシートはobjectIdが付く)
	 */
	public void saveSheet(SaveCallback callback, Sheet sheet) {
		sheet.saveInBackground(callback);
	}

	/**
	 * シートをIDで削除する
	 */
	public void deleteSheet(DeleteCallback callback, String objectId) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		query.whereEqualTo("objectId", objectId);
		// deleteFirst deletes the match if found; an unknown id completes with no error.
		deleteFirst(query, callback);
	}

	/**
	 * 投稿者が削除またはロックされたシートをリストから除く
	 */
	public void removeInvalidSheets(List sheets) {
		for (Iterator it = sheets.iterator(); it.hasNext();) {
			if (!isAvailable(((Sheet) it.next()).getUser())) {
				it.remove();
			}
		}
	}

	/**
	 * ユーザを名前で検索してから、公開中のシートのうち、公開範囲がshareのシート(shareUserNamesがnullでなければそのユーザの投稿のみ)と、
	 * allUserNamesのユーザの全てのシートを検索する。callbackがCountCallbackなら件数を取得する
	 */
	private void findPosted(final Object callback, final int sheetType, final int share, final Collection shareUserNames,
			final Collection allUserNames, final String order, final int skip, final int limit, final List filters) {
		// One user lookup covers both lists, so together they are capped at MAX_LIMIT users.
		Set userNames = new HashSet(allUserNames);
		if (shareUserNames != null) {
			userNames.addAll(shareUserNames);
		}
		NCMBQuery users = NCMBQuery.getQuery("user");
		users.whereContainedIn("userName", userNames);
		users.setLimit(MAX_LIMIT);
		users.findInBackground(new FindCallback() {
			@Override
			public void done(List list, NCMBException e) {
				if (e != null) {
					// The error reaches whichever callback type was given; a count reports 0.
					if (callback instanceof CountCallback) {
						((CountCallback) callback).done(0, e);
					} else {
						((FindCallback) callback).done(list, e);
					}
					return;
				}
				// Each found user goes to allUsers if its name is in allUserNames, otherwise to
				// shareUsers, so a name in both lists counts as allUsers. Names with no matching
				// user drop out here.
				List shareUsers = new ArrayList();
				List allUsers = new ArrayList();
				for (NCMBUser user : (List<NCMBUser>) list) {
					(allUserNames.contains(user.getUsername()) ? allUsers : shareUsers).add(user);
				}
				NCMBQuery shareQuery = publicQuery(sheetType, filters);
				// share is matched exactly, for example 0 from findRecentSheetsByUsers.
				shareQuery.whereEqualTo("share", share);
				// When shareUserNames is null, the share half covers every poster.
				if (shareUserNames != null) {
					shareQuery.whereContainedIn("pointerUser", shareUsers);
				}
				NCMBQuery allQuery = publicQuery(sheetType, filters);
				allQuery.whereContainedIn("pointerUser", allUsers);
				// A sheet matches if it fits either half; order, skip and limit apply to the
				// combined result.
				NCMBQuery query = NCMBQuery.or(Arrays.asList(shareQuery, allQuery));
				if (callback instanceof CountCallback) {
					query.countInBackground((CountCallback) callback);
				} else {
					findPage(query, (FindCallback) callback, order, skip, limit);
				}
			}
		});
	}

	/**
	 * 公開中のシートのクエリ(filtersは空か、色、テイスト、質感、イベント、キーワードの5つのリストで、空でない条件はいずれかを含むシート)
	 */
	private static NCMBQuery publicQuery(int sheetType, List filters) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		query.whereEqualTo("sheetType", sheetType);
		query.whereEqualTo("publishFlg", 1);
		// filters is read by index against FILTER_KEYS, so it must hold at most five lists in that
		// order, with position 0 for color. An empty filters list adds no conditions.
		for (int i = 0; i < filters.size(); i++) {
			// An empty list sets no condition on its key; a non-empty one matches sheets whose
			// field holds any listed value.
			if (!((List) filters.get(i)).isEmpty()) {
				query.whereContainedIn(FILTER_KEYS[i], (List) filters.get(i));
			}
		}
		return query;
	}

	/**
	 * contestIdsのコンテストに応募された公開中のシートのクエリ
	 */
	private static NCMBQuery contestQuery(Collection contestIds, List filters) {
		NCMBQuery query = publicQuery(0, filters);
		query.whereContainedIn("event", contestIds);
		return query;
	}

	/**
	 * userが投稿した種類sheetTypeのシートのクエリ
	 */
	private static NCMBQuery userQuery(NCMBUser user, int sheetType) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		query.whereEqualTo("pointerUser", user);
		query.whereEqualTo("sheetType", sheetType);
		return query;
	}

	/**
	 * userName宛てのプレゼントのシートのクエリ
	 */
	private static NCMBQuery presentQuery(String userName) {
		NCMBQuery query = NCMBQuery.getQuery("Sheet");
		// sheetType 2 is fixed here for presents; presentUserName names the receiver.
		query.whereEqualTo("sheetType", 2);
		query.whereEqualTo("presentUserName", userName);
		return query;
	}
}
