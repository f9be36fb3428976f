/*
 * Shows sheets in a list with the same decoration and drag-reorder scheme as the nail grid, but
 * the dragged snapshot only moves vertically. startDrag, moveDrag and stopDrag report to
 * reorderCallback as onSlideStarted, onSlideChanged and onSlideStopped. dispatchDraw draws one
 * line per visible row over the children and keeps the drag loop running once the drag has moved.
 * endDrag lets outside code end a drag, and setFirstDialogVisible sets the empty-state flag
 * directly.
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
import android.widget.ListView;

import com.sega.nailpuri.R;

public class SheetListView extends ListView {

	private View draggedView;
	private Rect originRect, dragRect;
	private Point touchPoint;
	private int dragPosition;
	/**
	 * Public, so code outside this class can read the drag state; stopDrag and endDrag reset it.
	 */
	public boolean dragging = false;
	private boolean hasMoved = false;
	
	private BitmapDrawable dragDrawable;
	
	private int scrollStep = 0;
	/**
	 * A 1.1 scale: a 600x120 row becomes a 660x132 snapshot starting 30 pixels further left and 6
	 * pixels higher.
	 */
	private float dragScale = 1.1f;
	
	private SlideEventListener reorderCallback;
	
	private OnItemLongClickListener longClickListener = new SheetLongClickListener(this);
	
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

	public SheetListView(Context context, AttributeSet attrs) {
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
		
		// Scale against a 640-pixel-wide design, the same reference as the bitmaps' design sizes.
		density = getResources().getDisplayMetrics().widthPixels / (float)640;
		Options opt = new Options();
		// Decoding unscaled keeps the design pixel sizes, so only the density factor below scales
		// them; nonBgBitmap is scaled later, when it is drawn.
		opt.inScreenDensity = DisplayMetrics.DENSITY_XHIGH;
		opt.inScaled = false;
		line1Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_line_1, opt);
        line2Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_line_2, opt);
        nonBgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sheet_non_bg, opt);
        dialogBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialog_sheet_2, opt);

        if(density != 1) {
        	line1Bitmap = scaleBitmap(line1Bitmap);
        	line2Bitmap = scaleBitmap(line2Bitmap);
        	dialogBitmap = scaleBitmap(dialogBitmap);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
		// 8 dp rounded to whole pixels per auto-scroll step.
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
		reorderCallback.onSlideStarted();
		// The child index is the position minus the first visible position. If that item is off
		// screen no drag starts, but onSlideStarted has already fired.
		draggedView = this.getChildAt(dragPosition - this.getFirstVisiblePosition());
		if(draggedView != null) {
			this.dragDrawable = createDragDrawable(draggedView);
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
		
		// Keeps the snapshot's left edge fixed and centers it vertically on the finger.
		dragRect.offsetTo(dragRect.left, point.y - originRect.height() / 2);
		
		dragDrawable.setBounds(dragRect);
		
		// A target of -1 means the finger is between rows, and only the snapshot moves. Otherwise
		// the listener reorders first, and then the hidden child moves to the target row.
		if(targetPosition != -1 && targetPosition != dragPosition) {
			reorderCallback.onSlideChanged(dragPosition, targetPosition);
			
			dragPosition = targetPosition;
			
			draggedView.setVisibility(VISIBLE);
            draggedView = getChildAt(targetPosition - this.getFirstVisiblePosition());
            draggedView.setVisibility(INVISIBLE);
		}
				
		invalidate();
		scrollIfNeeded(dragRect);
		// Enables the per-frame drag loop in dispatchDraw.
		hasMoved = true;
	}

	private Bitmap captureView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		return b;
	}
	
	private void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null)
			bitmap.recycle();
	}
	
	private void stopDrag() {
		draggedView.setVisibility(VISIBLE);
		dragDrawable = null;
		// The listener is told after the hidden row is shown again, and the drag flags are reset
		// after that.
		reorderCallback.onSlideStopped();
		
		dragging = false;
		hasMoved = false;
		requestDisallowInterceptTouchEvent(false);
	}
	
	public void recycleBitmaps() {
		// Set before recycling so dispatchDraw stops touching the bitmaps.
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
		
		// Scrolls up by one step when the snapshot's top reaches the list's top and content lies
		// above. Scrolls down when its bottom reaches the list's bottom and offset plus extent is
		// below range.
		if(hoverViewTop <= 0 && offset > 0)
			this.smoothScrollBy(-scrollStep, 0);
		
		if(hoverViewTop + hoverHeight >= height && (offset + extent) < range)
			this.smoothScrollBy(scrollStep, 0);
	}
	
	/**
	 * stopDrag uses draggedView, so this must only be called after startDrag has found a visible
	 * row.
	 */
	public void endDrag() {
		stopDrag();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int headOffset = 0;
		int count = getChildCount();
		// 1行目のビューの上辺座標を取得
		if(count > 0)
			headOffset = getChildAt(0).getTop() - (int)(1 * density);
        int firstPosition = getFirstVisiblePosition();
        Bitmap line1, line2;
        line1 = line1Bitmap;
        line2 = line2Bitmap;
        
        // After recycling nothing is drawn, not even the rows.
        if(recycled)
			return;
        
        // Flips to false once data has been seen; after that an empty list shows the dialog.
        if(emptyState && (count > 0)) {
        	// ダイアログ表示の判定に使うフラグ
        	emptyState = false;
        }
        
        if(count == 0){
			int width = nonBgBitmap.getWidth();
			int height = nonBgBitmap.getHeight();
			Rect page = new Rect(0, 0, width, height);
			Rect newPage = new Rect(0, 0, (int)(width * density), (int)(height * density));
			canvas.drawBitmap(nonBgBitmap, page, newPage, null);
			if(!emptyState) {
				// The dialog sits 96 design pixels from the left, against the canvas bottom.
				canvas.drawBitmap(dialogBitmap, (int)(96*density), canvas.getHeight() - dialogBitmap.getHeight(), paint);
			}
		}
        
        // Unlike the grid, the rows are drawn first here, so the lines paint over them.
        super.dispatchDraw(canvas);
        
        // One pass per visible row, each advancing by that row's own height; the line above the
        // first row is skipped when the list is at its top.
        for(int i = 0; i < count; i++) {
        	if(i == 0 && firstPosition == 0) {
        		headOffset += getChildAt(0).getHeight();
        		continue;
        	}
        	canvas.drawBitmap(line1, 26 * density, headOffset - 4 * density, paint);
        	canvas.drawBitmap(line2, 36 * density, headOffset, paint);
        	headOffset += getChildAt(i).getHeight();
        }
        
        if(dragDrawable != null)
        	dragDrawable.draw(canvas);
        
        // Invalidating keeps frames coming during a drag, so auto-scroll and retargeting continue
        // while the finger rests.
        if(dragging && hasMoved) {
        	invalidate();
        	scrollIfNeeded(dragRect);
        	moveDrag(touchPoint, pointToPosition(touchPoint.x, touchPoint.y));
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(dragging) {
			// Only the first pointer is tracked.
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
		// ListView still receives every event, even during a drag.
		return super.onTouchEvent(ev);
	}
	
	public void setFirstDialogVisible(boolean visible) {
		// true clears emptyState, so an empty list draws the dialog; false hides it until a draw
		// finds rows.
		if(visible){
			emptyState = false;
		} else {
			emptyState = true;
		}
	}
	
	public void setReorderEventCallback(SlideEventListener reorderCallback) {
		this.reorderCallback = reorderCallback;
	}
}
