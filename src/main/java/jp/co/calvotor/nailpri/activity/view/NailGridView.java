/*
 * Shows nail items in a grid, drawing decorative lines between rows, an empty-state background
 * with an optional dialog, and a scaled snapshot for drag reordering. startDrag hides the touched
 * child and shows its snapshot instead; onTouchEvent then sends moves to moveDrag, which
 * repositions the snapshot, reports swaps through reorderCallback.resize and auto-scrolls, and UP
 * or CANCEL ends the drag through stopDrag. dispatchDraw paints the lines, then the children, then
 * the snapshot. Once the drag has moved, it re-runs moveDrag at the last touch point on every
 * frame, so scrolling under a still finger keeps retargeting items. setReorderEventCallback must
 * be called before a drag starts, and recycleBitmaps stops all drawing.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.sega.nailpuri.R;

public class NailGridView extends GridView {
	
	private View draggedView;
	private Rect originRect, dragRect;
	private Point touchPoint;
	private int dragPosition;
	private boolean dragging = false;
	private boolean hasMoved = false;
	
	private BitmapDrawable dragDrawable;
	
	private int scrollStep = 0;
	/**
	 * The snapshot is drawn 1.4 times the item's size, centered on the item it was taken from.
	 */
	private float dragScale = 1.4f;
	
	private NailDecorationControl reorderCallback;
	
    private OnItemLongClickListener longClickListener = new NailGridLongClickListener(this);
    
    /**
     * 一度でもデータが読み込まれている場合は、
     * falseになる
     */
	private Boolean emptyState;
    
    private Bitmap line1Bitmap;
    private Bitmap line2Bitmap;
    private Bitmap nonBgBitmap;
    private Bitmap dialogBitmap;
    private Paint paint;
    
    private float density;
    private boolean recycled = false;

	public NailGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		/**
		 * View生成時にgetChildCount == 0の場合、データロードがされていない
		 * ここでのチェックだけだと必ず読み込み未完了になるため、
		 * 一度でも読み込みが完了した後は何も判定しない
		 */
		if(getChildCount() == 0) {
			emptyState = true;
		} else {
			emptyState = false;
		}
		
		// Scale against a 640-pixel-wide design: a 1080-pixel-wide screen gives 1.6875, and a
		// 320-pixel-wide screen gives 0.5.
		density = getResources().getDisplayMetrics().widthPixels / (float)640;
		Options opt = new Options();
		// Decoding without density scaling keeps the artwork at its design pixel size, so the
		// density factor below is the only scaling applied.
		opt.inScreenDensity = DisplayMetrics.DENSITY_XHIGH;
		opt.inScaled = false;
		line1Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_line_1, opt);
        line2Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_line_2, opt);
        nonBgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.nail_non_bg, opt);
        dialogBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialog_nail_2, opt);

        // nonBgBitmap is left unscaled here because dispatchDraw scales it while drawing, through
        // a destination rect.
        if(density != 1) {
        	line1Bitmap = scaleBitmap(line1Bitmap);
        	line2Bitmap = scaleBitmap(line2Bitmap);
        	dialogBitmap = scaleBitmap(dialogBitmap);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
		
		// 8 dp rounded to whole pixels; at a display density of 3.0 each auto-scroll step is 24
		// pixels.
		scrollStep = (int)(8 * context.getResources().getDisplayMetrics().density + 0.5f);
		setOnItemLongClickListener(longClickListener);
	}
	
	private Bitmap scaleBitmap(Bitmap bitmap) {
		
		int width = 0;
		int height = 0;
		
		if(bitmap == null)
			return bitmap;
		
		width = (int)(bitmap.getWidth() * density);
		height = (int)(bitmap.getHeight() * density);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return scaled;
	}
	
	private BitmapDrawable createDragDrawable(View view) {
		int vWidth = (int)(view.getWidth() * dragScale);
		int vHeight = (int)(view.getHeight() * dragScale);
		// The enlarged rect stays centered: a 100x100 item at (200,300) with scale 1.4 gives a
		// 140x140 rect starting at (180,280).
		int vTop = view.getTop() - (int)(view.getHeight() * ((dragScale - 1) / 2));
		int vLeft = view.getLeft() - (int)(view.getWidth() * ((dragScale - 1) / 2));
		
		Bitmap bi = captureView(view);
		BitmapDrawable draggedDrawable = new BitmapDrawable(getResources() , bi);
		
		originRect = new Rect(vLeft, vTop, vLeft + vWidth, vTop + vHeight);
		dragRect = new Rect(originRect);
		
		draggedDrawable.setBounds(dragRect);
		return draggedDrawable;
	}
	
	
	
	void startDrag(int itemNumber) {
		this.dragPosition = itemNumber;
		reorderCallback.hideAll();
		// Only visible items are children, so the child index is the position minus the first
		// visible position. An off-screen position gives null and no drag starts, although hideAll
		// has already been called by then.
		draggedView = this.getChildAt(dragPosition - this.getFirstVisiblePosition());
		if(draggedView != null) {
			dragDrawable = createDragDrawable(draggedView);
			draggedView.setVisibility(View.INVISIBLE);
			requestDisallowInterceptTouchEvent(true);
			dragging = true;
		}
	}
	
	/**
	 * ドラッグ中のプレビューを移動させる
	 * targetPositionが項目の外側の場合は-1が渡される
	 */
	private void moveDrag(Point point, int targetPosition) {
		// Centers the snapshot horizontally on the finger and places the finger two-thirds of the
		// way down its height.
		dragRect.offsetTo(point.x - originRect.width() / 2, point.y - originRect.height() * 2 / 3);
		
		dragDrawable.setBounds(dragRect);
		
		// pointToPosition gives -1 between items, and then only the snapshot moves. On a real
		// change the callback reorders the data first, and then the hidden child moves to the
		// target so the gap follows the finger.
		if(targetPosition != -1 && targetPosition != dragPosition) {
			// 変更先のpositionが外れている場合（-1）にはデータを変更せず、
			// 既にあるデータ間のdragを行う
			reorderCallback.resize(dragPosition, targetPosition);
			dragPosition = targetPosition;
			
			draggedView.setVisibility(VISIBLE);
            draggedView = this.getChildAt(targetPosition - this.getFirstVisiblePosition());
            draggedView.setVisibility(INVISIBLE);
		}
		invalidate();
		scrollIfNeeded(dragRect);
		// Setting hasMoved turns on the redraw loop in dispatchDraw.
		hasMoved = true;
	}
	
	private Bitmap captureView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		return b;
	}
	
	private void stopDrag() {
		draggedView.setVisibility(VISIBLE);
		dragDrawable = null;
		reorderCallback.slideIn();
		
		dragging = false;
		hasMoved = false;
		requestDisallowInterceptTouchEvent(false);
	}
	
	private void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null)
			bitmap.recycle();
	}
	
	public void recycleBitmaps() {
		// The flag is set before recycling so that dispatchDraw returns before it touches any
		// recycled bitmap.
		recycled = true;
		recycleBitmap(line1Bitmap);
		recycleBitmap(line2Bitmap);
		recycleBitmap(nonBgBitmap);
		recycleBitmap(dialogBitmap);
	}
	
	public void scrollIfNeeded(Rect rect) {
		int offset = this.computeVerticalScrollOffset();
		int height = this.getHeight();
		int extent = this.computeVerticalScrollExtent();
		int range = this.computeVerticalScrollRange();
		int hoverViewTop = rect.top;
		int hoverHeight = rect.height();
		
		// Scrolls up one step when the snapshot's top reaches the view's top and content lies
		// above it. Scrolls down when its bottom reaches the view's bottom and offset plus extent
		// is still below range.
		if(hoverViewTop <= 0 && offset > 0)
			this.smoothScrollBy(-scrollStep, 0);
		
		if(hoverViewTop + hoverHeight >= height && (offset + extent) < range)
			this.smoothScrollBy(scrollStep, 0);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int headOffset = 0;
		int count = getChildCount();
		// 1行目のビューの上辺座標を取得
		if(count > 0)
			headOffset = getChildAt(0).getTop() - (int)(density * 15);
		
		int firstPosition = getFirstVisiblePosition();
		int headerHeight = 0;
		Bitmap line1, line2;
		line1 = line1Bitmap;
		line2 = line2Bitmap;
		if(count > 0)
			headerHeight = getChildAt(0).getHeight();
		
		// Once the bitmaps are recycled nothing is drawn, not even the children, because
		// super.dispatchDraw is skipped too.
		if(recycled)
			return;
        
        // The flag flips to false only once and is never set back in this class, so after data has
        // been seen the empty view shows the dialog.
        if(emptyState && (count > 0)) {
        	// ダイアログ表示の判定に使うフラグ
        	emptyState = false;
        }
			
		if(count == 0){
			int width = nonBgBitmap.getWidth();
			int height = nonBgBitmap.getHeight();
			Rect page = new Rect(0, 0, width, height);
			// The empty background is scaled by density through the destination rect. The dialog
			// sits 96 design pixels from the left, against the canvas bottom.
			Rect newPage = new Rect(0, 0, (int)(width * density), (int)(height * density));
			canvas.drawBitmap(nonBgBitmap, page, newPage, null);
			if(!emptyState) {
				canvas.drawBitmap(dialogBitmap, (int)(96*density), canvas.getHeight() - dialogBitmap.getHeight(), paint);
			}
		}
		
		// Rows hold five items, so 12 children give (11/5)+1 = 3 rows; 0 children still give one
		// pass, since integer -1/5 is 0. The line above the first row is skipped when the grid is
		// at its top. Each row advances by 30 design pixels plus the first child's height.
		for(int i = 0; i < (count - 1) / 5 + 1; i++) {
			if(i == 0 && firstPosition == 0) {
				headOffset += (int)(density * 30) + headerHeight;
				continue;
			}
			canvas.drawBitmap(line1, 26 * density, headOffset - 4 * density, paint);
			canvas.drawBitmap(line2, 36 * density, headOffset, paint);
			headOffset += (int)(density * 30) + headerHeight;
		}
		// The lines are drawn before the children so the items paint over them, and the snapshot
		// is drawn after so it stays on top.
		super.dispatchDraw(canvas);
			
		if(dragDrawable != null)
			dragDrawable.draw(canvas);
		
		// Invalidating here and in moveDrag keeps frames coming during a drag, so auto-scroll
		// continues and the target is re-checked even when no touch events arrive.
		if(dragging && hasMoved) {
			invalidate();
			scrollIfNeeded(dragRect);
			moveDrag(touchPoint, pointToPosition(touchPoint.x, touchPoint.y));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(dragging) {
			// Only the first pointer's coordinates are used.
			Point pos = new Point((int)ev.getX(0), (int)ev.getY(0));
			int targetPosition = pointToPosition(pos.x, pos.y);
			touchPoint = pos;
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch(action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			case MotionEvent.ACTION_MOVE:
				moveDrag(pos, targetPosition);
				break;
			}
		}
		// Every event still reaches GridView, even during a drag.
		return super.onTouchEvent(ev);
	}
	
	public void setReorderEventCallback(NailDecorationControl reorderCallback) {
		this.reorderCallback = reorderCallback;
	}
	
}
