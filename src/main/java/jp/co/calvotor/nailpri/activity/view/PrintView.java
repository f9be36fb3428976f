/*
 * Print panel that positions a base image, five small animated images and an arrow at scaled
 * design coordinates and fades the whole panel in on demand. bindViews looks up the views and lays
 * them out at once, so it must run before layoutCoordeViews or show, which use those fields.
 * layoutCoordeViews hides the base layout; show makes it visible again and fades it from alpha 0
 * to 1 over duration ms, holding full opacity afterwards.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sega.nailpuri.R;
import jp.co.calvotor.nailpri.activity.mypage.CoordeFragment;

public class PrintView extends CoordeFragment {

    private FrameLayout baseLayout;
    private ImageView materialPrint;
    private ImageView animePrint1;
    private ImageView animePrint2;
    private ImageView animePrint3;
    private ImageView animePrint4;
    private ImageView animePrint5;
    private ImageView arrowButton;

    /**
     * Fade-in length in ms used by show.
     */
    private int duration = 600;

    // Converts a design-pixel value using the shared screen scale factor.
    private int scalePx(int px) {
        // The cast truncates toward zero: at scale 1.5, 538 gives 807, while at 1.33, 296 gives
        // 393 (393.68 cut down).
        return (int) ((float) px * scale);
    }

    private void layoutViews() {
        // Width and height come first, then left and top margins serving as x and y inside the
        // frame; the material image covers design x 50 to 588 and y 14 to 310.
        FrameLayout.LayoutParams materialParams = new FrameLayout.LayoutParams(this.scalePx(538), this.scalePx(296));
        materialParams.setMargins(this.scalePx(50), this.scalePx(14), 0, 0);
        this.materialPrint.setLayoutParams(materialParams);

        FrameLayout.LayoutParams print1Params = new FrameLayout.LayoutParams(this.scalePx(20), this.scalePx(20));
        print1Params.setMargins(this.scalePx(252), this.scalePx(140), 0, 0);
        this.animePrint1.setLayoutParams(print1Params);

        FrameLayout.LayoutParams print2Params = new FrameLayout.LayoutParams(this.scalePx(14), this.scalePx(14));
        print2Params.setMargins(this.scalePx(272), this.scalePx(186), 0, 0);
        this.animePrint2.setLayoutParams(print2Params);

        FrameLayout.LayoutParams print3Params = new FrameLayout.LayoutParams(this.scalePx(18), this.scalePx(14));
        print3Params.setMargins(this.scalePx(490), this.scalePx(146), 0, 0);
        this.animePrint3.setLayoutParams(print3Params);

        FrameLayout.LayoutParams print4Params = new FrameLayout.LayoutParams(this.scalePx(18), this.scalePx(16));
        print4Params.setMargins(this.scalePx(516), this.scalePx(128), 0, 0);
        this.animePrint4.setLayoutParams(print4Params);

        FrameLayout.LayoutParams print5Params = new FrameLayout.LayoutParams(this.scalePx(20), this.scalePx(20));
        print5Params.setMargins(this.scalePx(530), this.scalePx(152), 0, 0);
        this.animePrint5.setLayoutParams(print5Params);

        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(this.scalePx(56), this.scalePx(38));
        // The arrow spans design x 466 to 522 and y 168 to 206, which lies inside the material
        // image's area.
        arrowParams.setMargins(this.scalePx(466), this.scalePx(168), 0, 0);
        this.arrowButton.setLayoutParams(arrowParams);
    }

    /**
     * Every lookup must succeed: findViewById gives null for a missing id, and layoutViews would
     * then fail on that field.
     */
    public void bindViews(View container) {
        this.baseLayout = (FrameLayout) container.findViewById(R.id.view_print_base_layout);
        this.materialPrint = (ImageView) container.findViewById(R.id.material_print);
        this.animePrint1 = (ImageView) container.findViewById(R.id.anime_print_1);
        this.animePrint2 = (ImageView) container.findViewById(R.id.anime_print_2);
        this.animePrint3 = (ImageView) container.findViewById(R.id.anime_print_3);
        this.animePrint4 = (ImageView) container.findViewById(R.id.anime_print_4);
        this.animePrint5 = (ImageView) container.findViewById(R.id.anime_print_5);
        this.arrowButton = (ImageView) container.findViewById(R.id.btn_print_arrow);

        this.layoutViews();
    }

    @Override
    public void layoutCoordeViews() {
        // INVISIBLE rather than GONE keeps the panel's space, so nothing around it shifts when
        // show reveals it.
        this.baseLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(this.duration);
        fadeIn.setFillAfter(true);
        // Made visible before the fade starts, because an invisible view would not draw the
        // animation.
        this.baseLayout.setVisibility(View.VISIBLE);
        this.baseLayout.startAnimation(fadeIn);
    }
}
