package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;

import java.io.Serializable;
import java.util.List;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * Opens the detail dialog for a tapped cell. The position indexes the same list the adapter was
 * built from.
 */
class SheetItemClickListener implements AdapterView.OnItemClickListener {
    private final List sheets;
    private final GridView gridView;
    final SheetFindCallback callback;

    SheetItemClickListener(SheetFindCallback sheetfindcallback, List list, GridView gridview) {
        this.callback = sheetfindcallback;
        this.sheets = list;
        this.gridView = gridview;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Logger.logWarning(MyPageFragment.logTag, "[0413] onItemClick() pos=" + i + " id=" + l);
        if(callback.fragment.isClickAllowed()) {
            boolean flag = false;
            // The current user is refreshed from the server first. If there is no user, the
            // refresh throws, or the user is gone afterwards, flag stays false and the app goes to
            // login.
            try {
                if(NCMBUser.getCurrentUser() != null) {
                    NCMBUser.getCurrentUser().refresh();
                    if(NCMBUser.getCurrentUser() != null) {
                        flag = true;
                    }
                }
            }
            catch(NCMBException e) {
            }
            if(!flag) {
                ((TopActivity)callback.fragment.getActivity()).navigate("login");
            } else {
                SheetDetailDialog sheetdetaildialog = new SheetDetailDialog();
                Bundle bundle = new Bundle();
                // The element must be Serializable or this cast throws.
                bundle.putSerializable("intent_sheet_data", (Serializable)sheets.get(i));
                bundle.putInt("intent_sheet_list_position", i);
                bundle.putInt("intent_sheet_list_id", gridView.getId());
                Logger.logWarning(MyPageFragment.logTag, String.format("[%s] %s:%s  %s:%d %s:%d", new Object[]{
                    "setOnItemClickListener", "intent_sheet_data", sheets.get(i), "intent_sheet_list_position", Integer.valueOf(i), "intent_sheet_list_id", Integer.valueOf(gridView.getId())
                }));
                sheetdetaildialog.setArguments(bundle);
                // Request code 10 is what the target fragment receives when the dialog reports
                // back.
                sheetdetaildialog.setTargetFragment(callback.fragment.self, 10);
                sheetdetaildialog.show(callback.fragment.getFragmentManager(), "");
            }
        }
    }
}
