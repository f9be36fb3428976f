/*
 * Maps clicks on CoordeFragment's play, sheet, nail and print buttons to showMessage with a fixed
 * key for each. It then disables interaction and posts EnableRunnable to run after one second.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.View;

class MenuClickListener2 implements View.OnClickListener {
    final CoordeFragment menu;

    MenuClickListener2(CoordeFragment this$0) {
        this.menu = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Clicks that arrive while isClickAllowed is false are dropped, so a second tap during the
        // lockout sends no message.
        if (!this.menu.isClickAllowed()) {
            return;
        }
        this.menu.setInteractive(false);
        int id = v.getId();
        if (id == ((CoordeFragment) this.menu).playButton.getId()) {
            this.menu.showMessage("play");
        } else if (id == ((CoordeFragment) this.menu).sheetButton.getId()) {
            this.menu.showMessage("sheet_mgr");
        } else if (id == ((CoordeFragment) this.menu).nailButton.getId()) {
            this.menu.showMessage("nail_mgr");
        } else if (id == this.menu.printButton.getId()) {
            this.menu.showMessage("print_select");
        }
        // This runs even when the id matched none of the buttons, so every accepted click starts
        // the one-second lockout.
        new Handler().postDelayed(new EnableRunnable(this), 1000L);
    }
}
