/*
 * Draws a grey track with a cyan span between two round thumbs, mapping the values 0..maxValue
 * onto the view width inset by one thumb radius at each end. A down event picks the nearer thumb,
 * and that thumb follows the touch until the gesture ends. Every move goes through the clamping
 * setters, which redraw and call the listener. setPlayingProgress draws a white marker and blocks
 * touches until setSliceBlocked(false) is called; hidePlayingProgress removes only the marker.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id.VideoCutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over a clip, in milliseconds: the user drags the left or the right thumb, and each
 * change of the range is reported. While playing, a marker shows the position and the range is
 * blocked.
 */
public class VideoSliceSeekBarH extends View {
	public interface RangeChangeListener {
		void onRangeChanged(int left, int right);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12 dp in pixels: both the thumb size and the inset at each end of the track.
	 */
	private final float thumbRadius = 12 * getResources().getDisplayMetrics().density;
	private RangeChangeListener listener;
	private int maxValue = 100;
	private int leftProgress;
	private int rightProgress;
	/**
	 * The smallest allowed gap between left and right, which both setters enforce.
	 */
	private int progressMinDiff;
	// 0 none, 1 left, 2 right
	private int selectedThumb;
	private boolean sliceBlocked;
	/**
	 * -1 means no marker is drawn.
	 */
	private int playingProgress = -1;

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(RangeChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int progress) {
		// Clamped against the current right value, so set the right side first. With max 10000,
		// gap 1000 and both values at 0, setRightProgress(8000) then setLeftProgress(2000) gives
		// 2000..8000, while the reverse order leaves left at max(0, min(2000, -1000)) = 0.
		this.leftProgress = Math.max(0, Math.min(progress, this.rightProgress - this.progressMinDiff));
		rangeChanged();
	}

	public void setRightProgress(int progress) {
		// Clamped between left + gap and maxValue; if left + gap is above maxValue, maxValue wins
		// and the gap shrinks.
		this.rightProgress = Math.min(this.maxValue, Math.max(progress, this.leftProgress + this.progressMinDiff));
		rangeChanged();
	}

	public int getLeftProgress() {
		return this.leftProgress;
	}

	public int getRightProgress() {
		return this.rightProgress;
	}

	public int getSelectedThumb() {
		return this.selectedThumb;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void setPlayingProgress(int progress) {
		this.playingProgress = progress;
		// Showing playback also blocks the range, and hidePlayingProgress does not undo that.
		this.sliceBlocked = true;
		invalidate();
	}

	public void hidePlayingProgress() {
		this.playingProgress = -1;
		invalidate();
	}

	private void rangeChanged() {
		invalidate();
		if (this.listener != null) {
			// Called on every set, even when clamping left the value unchanged.
			this.listener.onRangeChanged(this.leftProgress, this.rightProgress);
		}
	}

	private float toX(int progress) {
		// Example: width 1000 px, radius 24, max 10000 and progress 5000 give 24 + 952 * 5000 /
		// 10000 = 500. Math.max(1, …) avoids dividing by zero when maxValue is 0.
		return this.thumbRadius + (getWidth() - 2 * this.thumbRadius) * progress / Math.max(1, this.maxValue);
	}

	private int toProgress(float x) {
		// Inverse of toX, truncated toward zero: x = 500 in that example gives 5000. A touch left
		// of the inset gives a negative value, which the setters clamp to 0.
		return (int) ((x - this.thumbRadius) * this.maxValue / Math.max(1, getWidth() - 2 * this.thumbRadius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float left = toX(this.leftProgress);
		float right = toX(this.rightProgress);
		this.paint.setStrokeWidth(this.thumbRadius / 2);
		this.paint.setColor(Color.GRAY);
		canvas.drawLine(this.thumbRadius, y, getWidth() - this.thumbRadius, y, this.paint);
		this.paint.setColor(Color.CYAN);
		canvas.drawLine(left, y, right, y, this.paint);
		canvas.drawCircle(left, y, this.thumbRadius, this.paint);
		canvas.drawCircle(right, y, this.thumbRadius, this.paint);
		if (this.playingProgress >= 0) {
			float x = toX(this.playingProgress);
			this.paint.setColor(Color.WHITE);
			canvas.drawLine(x, 0, x, getHeight(), this.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.sliceBlocked) {
			// Returning false lets the touch go to the views behind.
			return false;
		}
		float x = event.getX();
		float left = toX(this.leftProgress);
		float right = toX(this.rightProgress);
		switch (event.getAction()) {
			// When the two distances are equal but the thumbs are apart, the right thumb is taken.
			case MotionEvent.ACTION_DOWN:
				// The nearer thumb is taken; on one spot, the side of the touch decides.
				this.selectedThumb = Math.abs(x - left) < Math.abs(x - right) || (left == right && x < left) ? 1 : 2;
				// falls through: the touch also moves the thumb
			case MotionEvent.ACTION_MOVE:
				if (this.selectedThumb == 1) {
					setLeftProgress(toProgress(x));
				} else if (this.selectedThumb == 2) {
					setRightProgress(toProgress(x));
				}
				break;
			default:
				// Up, cancel and any other action end the drag, and getSelectedThumb then reads 0.
				this.selectedThumb = 0;
		}
		// True claims the gesture, so the move events keep coming here.
		return true;
	}
}
