/*
 * Delete callback whose done method ignores its argument, so a delete made with it reports neither
 * success nor failure.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;

class SheetDeleteCallback2 extends DeleteCallback {
    final SheetNailUploadFragment fragment;

    SheetDeleteCallback2(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // com.calralix.cloud.mb.DeleteCallback
    public void done(NCMBException e) {
    }
}
