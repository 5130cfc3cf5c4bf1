package ch.clientcard.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ch.clientcard.android.R;

/**
 * Dims the whole view except a clear circle at the position and radius it is given; clickable.
 */
public class HintView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path is reused, so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private int mPositionX;
    private int mPositionY;
    private int mRadius;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.intro_overlay));
        mPaint.setStyle(Paint.Style.FILL);
        // Being clickable, the view consumes touches, so they do not reach the views beneath the
        // overlay.
        setClickable(true);
    }

    /**
     * Coordinates are in this view's own pixels.
     */
    public void setPosition(int x, int y) {
        mPositionX = x;
        mPositionY = y;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is a hole in the dimmed rectangle: even-odd filling leaves it undrawn.
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // With a radius of 0 or less there is no hole, and the whole view is dimmed.
        if (mRadius > 0) {
            mPath.addCircle(mPositionX, mPositionY, mRadius, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
