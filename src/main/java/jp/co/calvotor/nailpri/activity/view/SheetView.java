/*
 * Sheet panel that places its images at scaled design coordinates and then plays a timed sequence.
 * bindViews looks up every view and lays it out, so it must run before layoutCoordeViews or show,
 * which use those fields. layoutCoordeViews hides the button group; show slides the base layout in
 * from the left by its own width, then SheetSlideEndListener starts two endless swings and posts
 * SheetShowRunnable, which reveals the buttons 500 ms later and slides them into place. Helper
 * classes call the package-private methods and buttonBaseLayout directly.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sega.nailpuri.R;
import jp.co.calvotor.nailpri.activity.mypage.CoordeFragment;

public class SheetView extends CoordeFragment {

    private FrameLayout baseLayout;
    private ImageView materialSheet;
    private ImageView sheetAnime1;
    private ImageView sheetAnime2;
    /**
     * Package-private because SheetShowRunnable makes it visible from outside this class.
     */
    FrameLayout buttonBaseLayout;
    private ImageView buttonBottom;
    private ImageView buttonTop;
    private ImageView buttonArrow;

    /**
     * Length in ms of the slide-in played by show.
     */
    private int duration = 600;

    // Converts a design-pixel value using the shared screen scale factor.
    private int scalePx(int px) {
        // The cast truncates toward zero: at scale 1.5, 22 becomes 33, and at 1.33 it becomes 29
        // (29.26 cut down).
        return (int) ((float) px * scale);
    }

    private void layoutViews() {
        // Each view gets a width and height, then left and top margins that act as its x and y
        // within the frame; the sheet image spans design x 22 to 280 and y 36 to 216.
        FrameLayout.LayoutParams materialParams = new FrameLayout.LayoutParams(this.scalePx(258), this.scalePx(180));
        materialParams.setMargins(this.scalePx(22), this.scalePx(36), 0, 0);
        this.materialSheet.setLayoutParams(materialParams);

        FrameLayout.LayoutParams anime1Params = new FrameLayout.LayoutParams(this.scalePx(44), this.scalePx(58));
        anime1Params.setMargins(this.scalePx(216), this.scalePx(164), 0, 0);
        this.sheetAnime1.setLayoutParams(anime1Params);

        FrameLayout.LayoutParams anime2Params = new FrameLayout.LayoutParams(this.scalePx(50), this.scalePx(54));
        anime2Params.setMargins(this.scalePx(250), this.scalePx(176), 0, 0);
        this.sheetAnime2.setLayoutParams(anime2Params);

        // One LayoutParams object is shared by both buttons so the top image stacks exactly over
        // the bottom one; changing it moves both.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(this.scalePx(232), this.scalePx(74));
        btnParams.setMargins(this.scalePx(44), this.scalePx(238), 0, 0);
        this.buttonBottom.setLayoutParams(btnParams);
        this.buttonTop.setLayoutParams(btnParams);

        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(this.scalePx(36), this.scalePx(30));
        arrowParams.setMargins(this.scalePx(64), this.scalePx(258), 0, 0);
        this.buttonArrow.setLayoutParams(arrowParams);
        // INVISIBLE keeps the arrow's space in the layout while hiding it.
        this.buttonArrow.setVisibility(View.INVISIBLE);
    }

    final void startSwingOne() {
        // The rotation pivot is the piece's centre in pixels, taken from its current size, so this
        // needs a laid-out view; at width 0 it pivots at the corner.
        RotateAnimation swing1 = new RotateAnimation(0.0f, -20.0f,
                this.sheetAnime1.getWidth() / 2, this.sheetAnime1.getHeight() / 2);
        swing1.setDuration(500);
        swing1.setInterpolator(new AccelerateInterpolator());
        // Repeat count -1 is Animation.INFINITE and mode 2 is Animation.REVERSE, so the piece
        // rocks from 0 to -20 degrees and back without end, 500 ms each way.
        swing1.setRepeatCount(-1);
        swing1.setRepeatMode(2);
        this.sheetAnime1.startAnimation(swing1);
    }

    final void startSwingTwo() {
        // A 650 ms half-swing against the other piece's 500 ms means full cycles of 1300 and 1000
        // ms, so the two line up again only every 13000 ms.
        RotateAnimation swing2 = new RotateAnimation(0.0f, -15.0f,
                this.sheetAnime2.getWidth() / 2, this.sheetAnime2.getHeight() / 2);
        swing2.setDuration(650);
        swing2.setInterpolator(new LinearInterpolator());
        swing2.setRepeatCount(-1);
        swing2.setRepeatMode(2);
        this.sheetAnime2.startAnimation(swing2);
    }

    private void hideButtonBase() {
        this.buttonBaseLayout.setVisibility(View.INVISIBLE);
    }

    final void showButtonDelayed() {
        // postDelayed queues the runnable on the UI thread through this view; the buttons appear
        // 500 ms after the slide-in ends.
        this.buttonBaseLayout.postDelayed(new SheetShowRunnable(this), 500);
    }

    final void slideButtons() {
        // The buttons start offset by this many pixels to the right and down, then move to their
        // laid-out spot; at scale 2 that is 16 px.
        int offsetUp = this.scalePx(8);

        // This animation is attached to the bottom button and carries the settle listener.
        TranslateAnimation slideBtnBottom = new TranslateAnimation(offsetUp, 0.0f, offsetUp, 0.0f);
        slideBtnBottom.setDuration(500);
        slideBtnBottom.setFillAfter(true);
        // Only one of the two animations carries it, so onSheetSettled fires once rather than once
        // per button.
        slideBtnBottom.setAnimationListener(new SheetSettleListener(this));
        this.buttonBottom.setAnimation(slideBtnBottom);
        // Same start offset and 500 ms duration as the bottom button, so the pair moves as one.
        TranslateAnimation slideBtnTop = new TranslateAnimation(offsetUp, 0.0f, offsetUp, 0.0f);
        slideBtnTop.setDuration(500);
        slideBtnTop.setFillAfter(true);
        this.buttonTop.setAnimation(slideBtnTop);
    }

    final void onSheetSettled() {
    }

    /**
     * findViewById gives null for an id missing from the view, and layoutViews would then fail on
     * that field.
     */
    public void bindViews(View view) {
        this.baseLayout = (FrameLayout) view.findViewById(R.id.view_sheet_base_layout);
        this.materialSheet = (ImageView) view.findViewById(R.id.material_sheet);
        this.sheetAnime1 = (ImageView) view.findViewById(R.id.anime_sheet_1);
        this.sheetAnime2 = (ImageView) view.findViewById(R.id.anime_sheet_2);
        this.buttonBaseLayout = (FrameLayout) view.findViewById(R.id.btn_sheet_base_layout);
        this.buttonBottom = (ImageView) view.findViewById(R.id.btn_sheet_bottom);
        this.buttonTop = (ImageView) view.findViewById(R.id.btn_sheet_top);
        this.buttonArrow = (ImageView) view.findViewById(R.id.btn_sheet_arrow);

        this.layoutViews();
    }

    @Override
    public void layoutCoordeViews() {
        // The group comes back only through the runnable posted after the slide-in.
        this.hideButtonBase();
    }

    @Override
    public void show() {
        // Read at call time: a width of 720 starts the frame at x = -720, fully left of its place;
        // before layout the width is 0 and the slide has no travel.
        int width = this.baseLayout.getWidth();

        TranslateAnimation slide = new TranslateAnimation(-width, 0.0f, 0.0f, 0.0f);
        slide.setDuration(this.duration);
        // This listener drives everything after the slide: the swings, then the delayed button
        // reveal.
        slide.setAnimationListener(new SheetSlideEndListener(this));
        this.baseLayout.setAnimation(slide);
    }
}
