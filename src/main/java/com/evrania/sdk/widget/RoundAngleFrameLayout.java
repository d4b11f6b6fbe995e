/*
 * A FrameLayout that draws its children into an offscreen layer, then erases the corner areas
 * outside quarter circles so any child content gets rounded corners. Radii come from styled
 * attributes in the constructor, with a shared radius as the default for each corner. dispatchDraw
 * wraps the children's drawing between saveLayer and restore and, between them, punches out the
 * bottom-left and bottom-right corners with a DST_OUT paint; the top-corner helpers build the
 * matching shapes for the top edge.
 */
package com.evrania.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * 一个带圆角的FrameLayout，可以放（ImageView，LinearLayout，或者WebView等各种view容器）
 */
public class RoundAngleFrameLayout extends FrameLayout {
    public static final String TAG = "RoundAngleFrameLayout";

    /**
     * Corner radii in pixels, since getDimension converts units; all stay 0 when there are no
     * attributes, and a radius of 0 skips that corner.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * roundPaint erases wherever it paints; imagePaint composites the finished layer back
     * normally.
     */
    private Paint roundPaint;
    private Paint imagePaint;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Order matters: the TypedArray is indexed by position in this array, so the styleable
            // indices read below must match these positions, radius first and then the four
            // corners.
            int[] attrIds = new int[]{
                    ResourceIdUtil.getAttrsId(context, "radius")
                    ,ResourceIdUtil.getAttrsId(context, "topLeftRadius")
                    ,ResourceIdUtil.getAttrsId(context, "topRightRadius")
                    ,ResourceIdUtil.getAttrsId(context, "bottomLeftRadius")
                    ,ResourceIdUtil.getAttrsId(context, "bottomRightRadius")
            };

            for (int i = 0; i < attrIds.length; i++) {

                // Logs each resolved attribute id at error level.
                R2Logger.e(TAG, "" + attrIds[i]);
            }
            TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
            // With radius 8dp and topLeftRadius unset, topLeft falls back to 8dp in pixels; with
            // radius also unset, that corner is 0.
            float radius = a.getDimension(ResourceIdUtil.getStyleableId(context, "RoundAngleFrameLayout_radius"), 0); // 全局半径大小
            topLeftRadius = a.getDimension(ResourceIdUtil.getStyleableId(context, "RoundAngleFrameLayout_topLeftRadius"), radius);
            topRightRadius = a.getDimension(ResourceIdUtil.getStyleableId(context, "RoundAngleFrameLayout_topRightRadius"), radius);
            bottomLeftRadius = a.getDimension(ResourceIdUtil.getStyleableId(context, "RoundAngleFrameLayout_bottomLeftRadius"), radius);
            bottomRightRadius = a.getDimension(ResourceIdUtil.getStyleableId(context, "RoundAngleFrameLayout_bottomRightRadius"), radius);

            // Recycled only after all five values are read; the array must not be touched
            // afterwards.
            a.recycle();
        }

        // 抗锯齿的填充画笔
        roundPaint = new Paint();
        // The color matters only through its alpha: DST_OUT keeps the destination scaled by one
        // minus source alpha, so opaque white erases fully.
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // 关键！设置两个图形相交时的模式
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        // 不需要画笔拥有图形交互功能
        imagePaint.setXfermode(null);
    }

    /**
     * 在子视图绘制完成后裁掉下方两个角
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 创建一个视图大小的图层
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        //super方法会绘制所有的子视图
        super.dispatchDraw(canvas);

        // Must run after super.dispatchDraw so the erase lands on pixels the children already
        // drew.
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        // 恢复图层
        canvas.restore();
    }

    /**
     * With r 20 the path goes from (0,20) to the corner (0,0) to (20,0), then arcs in box
     * (0,0)-(40,40) from -90° sweeping -90° back to (0,20), enclosing the sliver outside the
     * quarter circle.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path(); // 通过Path构造图形
            // 左上角
            path.moveTo(0, topLeftRadius); // 移动到x1y1点
            path.lineTo(0, 0); // 再通过直线连接到x1y0点
            path.lineTo(topLeftRadius, 0); // 再通过直线连接到x0y0
            // 画一个四分之一圆弧
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2)
                    , -90, -90);
            path.close(); // 封闭
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Width 400, r 20: from (380,0) to (400,0) to (400,20), then arcs in box (360,0)-(400,40) from
     * 0° sweeping -90° to (380,0).
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            final int width = getWidth();
            Path path = new Path(); // 通过Path构造图形
            // 右上角
            float x1 = width - topRightRadius; // x1是倒数，width是满宽度
            float y1 = 0;
            float x2 = width;
            float y2 = 0 + topRightRadius;
            path.moveTo(x1, y1); // 移动到x1y1点
            path.lineTo(x2, y1); // 再通过直线连接到x2y1点
            path.lineTo(x2, y2); // 再通过直线连接到x2y2
            // 画一个四分之一圆弧
            float left = x2 - topRightRadius * 2;
            float top = 0;
            float right = x2;
            float bottom = 0 + topRightRadius * 2;
            path.arcTo(new RectF(left, top, right, bottom), 0, -90);
            path.close(); // 封闭
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            // Size is read at draw time, so the cut follows any layout change.
            final int height = this.getHeight();
            Path path = new Path(); // 通过Path构造图形
            // 左下角
            float x1 = 0;
            float y1 = height - bottomLeftRadius;
            float x2 = 0 + bottomLeftRadius;
            float y2 = height;
            // Height 300, r 20: from (0,280) down to (0,300), across to (20,300), then arcs in box
            // (0,260)-(40,300) from 90° sweeping 90° to (0,280); close seals the corner piece that
            // gets erased.
            path.moveTo(x1, y1); // 移动到x1y1点
            path.lineTo(x1, y2); // 再通过直线连接到x1y2点
            path.lineTo(x2, y2); // 再通过直线连接到x2y2
            // 画一个四分之一圆弧
            float left = 0;
            float top = y2 - bottomLeftRadius * 2;
            float right = 0 + bottomLeftRadius * 2;
            float bottom = y2;
            path.arcTo(new RectF(left, top, right, bottom), 90, 90);
            path.close(); // 封闭
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            final int height = this.getHeight();
            final int width = this.getWidth();
            Path path = new Path(); // 通过Path构造图形
            // 右下角
            float x1 = width - bottomRightRadius;
            float y1 = height;
            float x2 = width;
            float y2 = height - bottomRightRadius;
            // Width 400, height 300, r 20: from (380,300) to (400,300) to (400,280), then arcs in
            // box (360,260)-(400,300) from 0° sweeping 90° to (380,300).
            path.moveTo(x1, y1); // 移动到x1y1点
            path.lineTo(x2, y1); // 再通过直线连接到x2y1点
            path.lineTo(x2, y2); // 再通过直线连接到x2y2
            // 画一个四分之一圆弧
            float left = x2 - bottomRightRadius * 2;
            float top = y1 - bottomRightRadius * 2;
            float right = x2;
            float bottom = y1;
            path.arcTo(new RectF(left, top, right, bottom), 0, 90);
            path.close(); // 封闭
            canvas.drawPath(path, roundPaint);
        }
    }




}
