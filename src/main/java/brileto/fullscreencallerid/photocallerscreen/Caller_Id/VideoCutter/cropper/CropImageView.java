/*
 * Keeps one rectangle in view pixels, drawn as a white outline with the area outside it dimmed.
 * Every change is mirrored into the four static edge fields, which other code reads without a
 * reference to the view. The rectangle is rebuilt as the largest centred one at the ratio whenever
 * the size, the fixed-ratio flag or the ratio changes, which drops any earlier drag. On a down
 * event the touch chooses moving or corner resizing, and each move applies the offset from the
 * previous event within the view bounds.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the video. The user moves it, or drags a corner to resize it (at the fixed
 * aspect ratio when set); it stays inside the view. Its edges, in view pixels, are kept in the
 * static fields for the cutter.
 */
public class CropImageView extends View {
	/**
	 * Static, so they hold the frame of whichever instance set it last.
	 */
	public static float leftEdge;
	public static float topEdge;
	public static float rightEdge;
	public static float bottomEdge;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 24 dp in pixels: the reach for grabbing a corner, the smallest size in resize and, divided
	 * by 8, the outline width.
	 */
	private final float touchRadius = 24 * getResources().getDisplayMetrics().density;
	private final RectF frame = new RectF();
	private boolean fixedAspectRatio;
	private int aspectX = 1;
	private int aspectY = 1;
	// 0 none, 1 moving, 2 resizing from a corner
	private int handle;
	/**
	 * The corner opposite the dragged one, fixed for the whole drag.
	 */
	private float anchorX;
	private float anchorY;
	/**
	 * The previous event's position, used for move deltas.
	 */
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		resetFrame();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		resetFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	// The largest frame at the ratio, centred in the view.
	private void resetFrame() {
		float w = getWidth();
		float h = getHeight();
		if (this.fixedAspectRatio) {
			// Example in a 1000 x 800 view: 16:9 gives w = min(1000, 1422.2) = 1000 and h = 562.5,
			// centred from top 118.75; 9:16 gives w = min(1000, 450) = 450 and h = 800. Before
			// layout both sizes are 0 and the frame is empty until onSizeChanged runs this again.
			w = Math.min(w, h * this.aspectX / this.aspectY);
			h = w * this.aspectY / this.aspectX;
		}
		setFrame((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	private void setFrame(float left, float top, float right, float bottom) {
		this.frame.set(left, top, right, bottom);
		leftEdge = left;
		topEdge = top;
		rightEdge = right;
		bottomEdge = bottom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.paint.setStyle(Paint.Style.FILL);
		// ARGB with alpha 0x88, a roughly half-opaque black.
		this.paint.setColor(0x88000000);
		// Top and bottom bands span the width while the side bands fill only between them, so no
		// area is dimmed twice.
		canvas.drawRect(0, 0, getWidth(), this.frame.top, this.paint);
		canvas.drawRect(0, this.frame.bottom, getWidth(), getHeight(), this.paint);
		canvas.drawRect(0, this.frame.top, this.frame.left, this.frame.bottom, this.paint);
		canvas.drawRect(this.frame.right, this.frame.top, getWidth(), this.frame.bottom, this.paint);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(this.touchRadius / 8);
		this.paint.setColor(Color.WHITE);
		canvas.drawRect(this.frame, this.paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A corner within reach is resized against the opposite one; elsewhere inside, the frame moves.
				boolean nearLeft = Math.abs(x - this.frame.left) < this.touchRadius;
				boolean nearTop = Math.abs(y - this.frame.top) < this.touchRadius;
				// Near-left and near-top are tested first, so on a frame narrower than two reaches
				// the left or top corner wins.
				if ((nearLeft || Math.abs(x - this.frame.right) < this.touchRadius)
						&& (nearTop || Math.abs(y - this.frame.bottom) < this.touchRadius)) {
					this.handle = 2;
					this.anchorX = nearLeft ? this.frame.right : this.frame.left;
					this.anchorY = nearTop ? this.frame.bottom : this.frame.top;
				} else if (this.frame.contains(x, y)) {
					this.handle = 1;
				} else {
					// A touch outside is not taken, so this gesture sends no more events here and
					// lastX, lastY keep their old values.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.handle == 1) {
					// Clamped so no edge leaves the view: with left 50 and right 900 in a
					// 1000-wide view, a drag of +200 moves the frame by 100 and a drag of -80 by
					// -50.
					float dx = Math.max(-this.frame.left, Math.min(x - this.lastX, getWidth() - this.frame.right));
					float dy = Math.max(-this.frame.top, Math.min(y - this.lastY, getHeight() - this.frame.bottom));
					setFrame(this.frame.left + dx, this.frame.top + dy, this.frame.right + dx, this.frame.bottom + dy);
				} else if (this.handle == 2) {
					resize(x, y);
				}
				break;
			default:
				this.handle = 0;
		}
		// Recorded for every event that is taken, down included, so the first move measures from
		// the touch point.
		this.lastX = x;
		this.lastY = y;
		return true;
	}

	private void resize(float x, float y) {
		// The dragged corner stays on its side of the anchor, within the view.
		float dirX = this.anchorX == this.frame.left ? 1 : -1;
		float dirY = this.anchorY == this.frame.top ? 1 : -1;
		// The room from the anchor to the view edge on the dragged side.
		float maxW = dirX > 0 ? getWidth() - this.anchorX : this.anchorX;
		float maxH = dirY > 0 ? getHeight() - this.anchorY : this.anchorY;
		// Kept at least touchRadius, unless the room is smaller, so the dragged corner never
		// reaches the anchor and the directions above stay the same on the next move.
		float w = Math.min(maxW, Math.max(this.touchRadius, dirX * (x - this.anchorX)));
		float h = Math.min(maxH, Math.max(this.touchRadius, dirY * (y - this.anchorY)));
		if (this.fixedAspectRatio) {
			// The ratio follows only the horizontal drag, and a height past the edge is capped
			// with the width following. Example: 16:9 with 900 px of room across and 500 down
			// gives h = 506.25 from w = 900, so h becomes 500 and w becomes 888.9.
			h = w * this.aspectY / this.aspectX;
			if (h > maxH) {
				h = maxH;
				w = h * this.aspectX / this.aspectY;
			}
		}
		// min and max turn the anchor and the dragged corner into left, top, right and bottom,
		// whichever corner is dragged.
		setFrame(Math.min(this.anchorX, this.anchorX + dirX * w), Math.min(this.anchorY, this.anchorY + dirY * h),
				Math.max(this.anchorX, this.anchorX + dirX * w), Math.max(this.anchorY, this.anchorY + dirY * h));
	}
}
