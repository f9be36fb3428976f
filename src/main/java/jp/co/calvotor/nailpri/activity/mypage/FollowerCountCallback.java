/*
 * Shows how many objects a find query returned in the owner fragment's count text. An error or a
 * null list leaves the text unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

class FollowerCountCallback extends FindCallback {
final UserInfoCallback3 owner;

FollowerCountCallback(UserInfoCallback3 _owner) {
    super();
    this.owner = _owner;
}

@Override
public void done(List objects, NCMBException e) {
	if (e != null || objects == null) {
		return;
	}
	owner.fragment.countText.setText(String.valueOf(objects.size()));
}
}
