/*
 * Trims the user comment text view to two lines ending in an ellipsis once a global layout pass
 * has run, because the lines the text takes depend on layout.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class CommentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TextView view;

    final UserInfoLoadTask parent;

    CommentLayoutListener(UserInfoLoadTask parent, TextView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run once per registration; UserInfoLoadTask registers a
        // new listener on each load.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        MyPageFragment.ellipsizeLines(view, 2, TextUtils.TruncateAt.END);
    }
}
