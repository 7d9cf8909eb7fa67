/*
 * An Android View that shows a bitmap scaled to fit, lays an editable crop shape over it, and
 * renders the area inside the shape into a new bitmap. fitImageToView sets fitScale and
 * imageBounds. applyShape then places a default shape through shapeRect, shapeCenter, shapeSize
 * and points, and buildPath turns those fields into the Paths that onDraw paints over a dimmed
 * image. onTouchEvent edits the same fields: corner handles and dragBy resize or move the shape,
 * freehand touches add or move points, and a two-finger pinch changes zoom and imageRect.
 * getShapeBitmap divides the view-space geometry by fitScale, clips a fresh bitmap to the shape
 * and draws the image into it, so every edit must leave shapeRect and the shape fields consistent.
 */
package com.garraro.shape.view;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

import java.util.ArrayList;

public class ShapeEditorView extends View {

	/**
	 * Width-to-height ratio of the diamond's box: applyShape makes the width 1.56 times the
	 * height, and the diamond resize math moves the top edge by delta/1.56 to keep this ratio.
	 */
	private final float diamondRatio = 1.56f;
	/**
	 * Width-to-height ratio of the heart's box, applied the same way as diamondRatio.
	 */
	private final float heartRatio = 1.25f;
	
	/**
	 * Used for the image and for the corner handle bitmaps.
	 */
	private Paint bitmapPaint = null;
	/**
	 * Dashed gray stroke for the bounding box in guidePath.
	 */
	private Paint guidePaint = null;
	/**
	 * 3px black stroke with round joins for the shape outline.
	 */
	private Paint outlinePaint = null;
	/**
	 * Fills the freehand point markers; onDraw switches it to white for the inner dots and then
	 * back to green.
	 */
	private Paint handlePaint = null;
	
	/**
	 * Outline in view coordinates; drawOverlay also uses it as the clip so that only the outside
	 * is dimmed.
	 */
	private Path shapePath = null;
	/**
	 * Holds shapeRect as a dashed box, filled only for shapes where buildPath leaves handleCorner
	 * true.
	 */
	private Path guidePath = null;
	private Path handlePath = null;//编辑点对应的用于绘制外层圆圈点的Path
	private Path handleInnerPath = null;//编辑点对应的用于绘制内层圆点的Path
	
	private final float handleRadius = 7;//编辑点半径
	private final float handleGap = 4;//大小为handleRadius，半径起始到圆心的距离
	/**
	 * Works out to 3px. Circle, star, heart and diamond boxes get this padding on every side,
	 * which is why the resize math subtracts 2 * handleInset when turning a box size back into a
	 * shape size.
	 */
	private final float handleInset = handleRadius - handleGap;//外切长方形边框和内切长方形边框的距离
	/**
	 * Reset before every use in onDraw and getShapeBitmap, so neither carries a transform left by
	 * the other.
	 */
	private Matrix matrix = null;//用于平移图片获取Bitmap
	private Bitmap image = null;
	private ShapeType shapeType = ShapeType.NONE;
	
	/**
	 * imageRect clamped to the view, so it covers only the visible part of the image; shape edits
	 * are kept inside it.
	 */
	private RectF imageBounds = new RectF();//图片在界面上缩放后的绘制边界
	/**
	 * Unclamped on-screen rectangle of the image; it can extend past the view when zoomed in, and
	 * onDraw positions the bitmap at its top-left.
	 */
	private RectF imageRect = new RectF();//界面中图片支持多指缩放
	/**
	 * Bounding box of the shape in view coordinates, including the handleInset padding where
	 * applied; the two handle bitmaps sit on its top-left and bottom-right corners, and
	 * hitTestHandle tests against it.
	 */
	private RectF shapeRect = new RectF();
	
	/**
	 * Star entries are offsets from shapeCenter (ten, alternating outer and inner tips); freehand
	 * entries are absolute view coordinates.
	 */
	private ArrayList<PointF> points = new ArrayList<PointF>();//星形和自由形状的点集
	/**
	 * For the star this is also the unit that scaleShape rescales the point offsets against.
	 */
	private float shapeSize = 0;//圆形和星形的半径
	private PointF shapeCenter = new PointF();//形状的中心点
	
	/**
	 * Worked value: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54.
	 */
	private float fitScale = 1.0f;//控件缩放比，第一次适应控件使用
	private float zoom = 1;//放大比例，在原图基础上的二次放大倍数
	/**
	 * Distance between the first two pointers at the previous pinch event; each pinch move
	 * compares against it and then replaces it.
	 */
	private float pinchSpacing = 0;
	/**
	 * 0 means no drag; otherwise one of the MOVE_* or NEW_POINT constants declared below.
	 */
	private int dragMode = 0;
	
	private int viewWidth = 0;//当前控件的宽高，初始化为0，确保初始化后的首次适应。
	private int viewHeight = 0;
	/**
	 * min(w/48, h/48) in integer pixels; freehand logic uses four times this to grab a point and
	 * twice this as the spacing between new points.
	 */
	private int touchSlop = 0;//触摸偏移
	private final float touchRadius = 15f;//拖动时触动的的半径
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	/**
	 * Pointer count of the previous event, written at the end of every onTouchEvent call.
	 */
	private float lastPointerCount = 0;
	private int selectedIndex = -1;//内部点选中
	
	/**
	 * A corner handle is hit when the touch is closer than this on both axes, i.e. inside a 40x40
	 * square centred on the corner.
	 */
	private int hitSlop = 20;
	private int overlayAlpha = 0x7F;//蒙版透明度，50%
	/**
	 * Also the smallest side length that dragBy lets a shape shrink to.
	 */
	private int minSize = 60;//最小图片尺寸，不能剪切的最小尺寸要求
	
	/**
	 * Set only when setShape receives ROUNDRECT; the shape type itself stays RECTANGLE and this
	 * flag adds corners of 5% of the shorter side.
	 */
	private boolean roundedCorners = false;
	public ShapeEditorView(Context context) {
		super(context);
		init(context);
	}

	public ShapeEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShapeEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Called by every constructor; creates the paints and paths and loads the handle bitmap that
	 * drawHandles needs.
	 */
	private void init(Context context) {
		matrix = new Matrix();
		
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint.setStyle(Style.STROKE);
		guidePaint.setColor(Color.GRAY);
		// 5px dash, 5px gap, phase 1.
		guidePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Style.STROKE);
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStrokeWidth(3);
		outlinePaint.setStrokeJoin(Join.ROUND);
		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setStyle(Style.FILL_AND_STROKE);
		handlePaint.setColor(Color.GREEN);
		
		guidePath = new Path();
		shapePath = new Path();
		handlePath = new Path();
		handleInnerPath = new Path();
		
		//加载编辑控制点
		Bitmap raw = BitmapFactory.decodeResource(context.getResources(), R.drawable.note_resize2);
		// A mutable copy of the decoded resource is kept, and the decoded original is recycled
		// right after.
		handleBitmap = raw.copy(raw.getConfig(), true);
		raw.recycle();
	}
	
	/**
	 * Refits the image and rebuilds the current shape from scratch (clear = true), so freehand and
	 * star points are discarded and the shape is recentred on every size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Example: a 720x1280 view gives min(15, 26) = 15, so the freehand grab radius is 60px and
		// new points are at least 30px apart.
		touchSlop = Math.min(w / 48, h / 48);
		fitImageToView();
		applyShape(shapeType, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until an image is set.
		if (image != null) {
			canvas.save();
			
			// The bitmap is scaled by fitScale * zoom and placed at imageRect's top-left, so
			// imageRect must track both factors for the overlay and crop to line up.
			matrix.reset();
			matrix.postScale(fitScale * zoom, fitScale * zoom);
			matrix.postTranslate(imageRect.left, imageRect.top);
			canvas.drawBitmap(image, matrix, bitmapPaint);
			
			// With no shape only the image is shown.
			if (shapeType == ShapeType.NONE) {
				canvas.restore();
				return;
			}
			
			// The overlay is drawn first so that the guide, outline and handles painted afterwards
			// sit on top of the dimming.
			drawOverlay(canvas);
			// Rectangle and freehand never fill guidePath, so it is skipped for them.
			if (shapeType != ShapeType.RECTANGLE
					&& shapeType != ShapeType.RANDOM) {
				canvas.drawPath(guidePath, guidePaint);
			}
			
			canvas.drawPath(shapePath, outlinePaint);
			// Framed shapes get two corner bitmaps; freehand gets green outer circles with white
			// centres, and the paint colour is restored so the next frame starts green.
			if (shapeType != ShapeType.RANDOM) {
				drawHandles(canvas);
			} else {
				canvas.drawPath(handlePath, handlePaint);
				handlePaint.setColor(Color.WHITE);
				canvas.drawPath(handleInnerPath, handlePaint);
				handlePaint.setColor(Color.GREEN);
			}
			canvas.restore();
		}
	}

	/**
	 * Clips to everything outside shapePath and fills it with black at overlayAlpha (0x7F, about
	 * half), which dims the image outside the crop; save/restore keeps the clip from affecting
	 * later drawing.
	 */
	private void drawOverlay(Canvas canvas) {
		if (canvas != null) {
			canvas.save();
			canvas.clipPath(shapePath, Region.Op.DIFFERENCE);
			canvas.drawARGB(overlayAlpha, 0, 0, 0);
			canvas.restore();
		}
	}

	private Bitmap handleBitmap = null;
	/**
	 * Each handle bitmap is centred on its corner, with integer halving of the bitmap size.
	 */
	private void drawHandles(Canvas canvas) {
		if (canvas != null && handleBitmap != null) {
			int width = handleBitmap.getWidth();
			int height = handleBitmap.getHeight();
			canvas.drawBitmap(handleBitmap, shapeRect.left - width /2, shapeRect.top - height / 2, bitmapPaint);
			canvas.drawBitmap(handleBitmap, shapeRect.right - width /2, shapeRect.bottom - height / 2, bitmapPaint);
		}
	}

	/**
	 * Coordinates always come from pointer 0, and every event is consumed by returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int cnt = event.getPointerCount();
		float x = event.getX(0);
		float y = event.getY(0);
		
		// The raw action value is compared, so ACTION_POINTER_2_DOWN matches when a second finger
		// lands.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Freehand touches are clamped into imageBounds so that points can never lie outside
			// the visible image.
			if (shapeType == ShapeType.RANDOM) {
				float newX = Math.max(imageBounds.left, Math.min(x, imageBounds.right));
				float newY = Math.max(imageBounds.top, Math.min(y, imageBounds.bottom));
				
				// The first touch starts a polygon: shapeRect starts as a zero-size box on that
				// point and grows as points are added.
				if (points.size() == 0) {
					points.add(new PointF(newX, newY));
					shapeRect.set(newX, newY, newX, newY);
					dragMode = NEW_POINT;
					lastTouchX = newX;
					lastTouchY = newY;
					buildPath(shapeType);
					invalidate();
				} else {
					// Otherwise the first point in list order within touchSlop * 4 px is grabbed;
					// if none is that close, dragMode keeps its value (0 after ACTION_UP) and
					// moves add nothing.
					for (int i = 0; i < points.size(); i++) {
						float dx = points.get(i).x - newX;
						float dy = points.get(i).y - newY;
						float radius = (float) sqrt(dy * dy + dx * dx);
						if (radius < touchSlop << 2) {
							dragMode = MOVE_POINT;
							selectedIndex = i;
							lastTouchX = newX;
							lastTouchY = newY;
							buildPath(shapeType);
							invalidate();
							break;
						}
					}
				}
			} else {
				// Framed shapes decide here between resizing at a corner, moving the whole shape,
				// or nothing (0).
				dragMode = hitTestHandle(x, y);
				lastTouchX = x;
				lastTouchY = y;
			}
			break;
		// A second finger starts a pinch: any drag stops and an in-progress freehand polygon is
		// thrown away.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			pinchSpacing = pinchSpacing(event);
			dragMode = 0;
			
			if (shapeType == ShapeType.RANDOM) {
				points.clear();
				buildPath(shapeType);
				invalidate();
			}
			
			lastTouchX = x;
			lastTouchY = y;
			break;
		// Closes the freehand polygon by appending the first PointF object itself, so that entry
		// and point 0 are the same instance and move together.
		case MotionEvent.ACTION_UP:
			if (shapeType == ShapeType.RANDOM && points.size() > 0) {
				if (!points.get(0).equals(points.get(points.size() - 1))) {
					points.add(points.get(0));
					buildPath(shapeType);
					invalidate();
				}
			}
			dragMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			
			// Each event's scale step is clamped to [0.9, 1.1] and the total zoom to [0.5, 3.0];
			// for example, spacing going from 200 to 220 gives 1.1, taking zoom from 1.0 to 1.1.
			if (cnt == 2) {
				float oldZoom = zoom;
				
				float width = imageRect.width();
				float height = imageRect.height();
				
				float spacing = pinchSpacing(event);
				zoom *= Math.max(Math.min(spacing / pinchSpacing, 1.1f), 0.9f);
				zoom = Math.min(3.0f, Math.max(0.5f, zoom));
				pinchSpacing = spacing;
				
				// The image is always recentred in the view at its new size; for example, width
				// 800 with zoom going 1.0 to 1.1 becomes 880, with left = (viewWidth - 880) / 2.
				imageRect.set((viewWidth - width * zoom / oldZoom) / 2,
						(viewHeight - height * zoom / oldZoom) / 2,
						(viewWidth + width * zoom / oldZoom) / 2,
						(viewHeight + height * zoom / oldZoom) / 2);
				
				// Each edge of imageBounds is clamped into [0, viewWidth] or [0, viewHeight], the
				// visible part of the zoomed image.
				imageBounds.left = Math.max(0, Math.min(viewWidth, imageRect.left));
				imageBounds.top = Math.max(0, Math.min(viewHeight, imageRect.top));
				imageBounds.right = Math.max(0, Math.min(viewWidth, imageRect.right));
				imageBounds.bottom = Math.max(0, Math.min(viewHeight, imageRect.bottom));
				
				// applyShape with clear = false recentres the shape: a star keeps its points but
				// scaleShape resizes them, while the RANDOM branch of applyShape clears a freehand
				// polygon anyway.
				if (!imageBounds.contains(shapeRect)) {
					//本身变化不大，当超出范围的时候就重新调整至少范围内
					applyShape(shapeType, false);
				}
				
				lastTouchX = x;
				lastTouchY = y;
			} else {
				if (shapeType == ShapeType.RANDOM) {
					float newX = Math.max(imageBounds.left, Math.min(x, imageBounds.right));
					float newY = Math.max(imageBounds.top, Math.min(y, imageBounds.bottom));
					
					// Because lastPointerCount holds the previous event's count, a move that
					// follows a two-finger event is skipped while its stale lastTouch values are
					// still set.
					if (cnt == 1 && lastPointerCount < 2) {
						float offX = newX - lastTouchX;//失去多点触碰之后第一个touch需要忽略
						float offY = newY - lastTouchY;
						// The selected point moves by the finger's delta and is clamped into
						// imageBounds; shapeRect only ever grows here, so it keeps covering
						// positions the point has left.
						if (dragMode == MOVE_POINT) {
							float targetX = points.get(selectedIndex).x + offX;
							float targetY = points.get(selectedIndex).y + offY;
							
							//绘图坐标系统左上角为原点
							float left = Math.max(imageBounds.left, Math.min(imageBounds.right, targetX));
							float top = Math.max(imageBounds.top, Math.min(imageBounds.bottom, targetY));
							points.get(selectedIndex).set(left, top);
							
							shapeRect.left = Math.min(shapeRect.left, left);
							shapeRect.top = Math.min(shapeRect.top, top);
							shapeRect.right = Math.max(shapeRect.right, left);
							shapeRect.bottom = Math.max(shapeRect.bottom, top);
							
							lastTouchX = newX;
							lastTouchY = newY;
						} else if (dragMode == NEW_POINT) {
							float radius = (float) sqrt(offX * offX + offY * offY);
							if (radius > (touchSlop << 1)) {
								points.add(new PointF(newX, newY));
								
								shapeRect.left = Math.min(shapeRect.left, newX);
								shapeRect.top = Math.min(shapeRect.top, newY);
								shapeRect.right = Math.max(shapeRect.right, newX);
								shapeRect.bottom = Math.max(shapeRect.bottom, newY);
								
								lastTouchX = newX;
								lastTouchY = newY;
							}
							
						}
						//保持上一次拖动位置为基准
					}
				} else {//如果不是触动在四点编辑点要重新测试一下，可以拖动图片
					// If ACTION_DOWN missed the shape, the test is repeated on each move so a drag
					// can start once the finger slides onto a handle or into the box.
					if (dragMode == 0) {
						dragMode = hitTestHandle(x, y);
					}
					
					// Offsets are measured from the previous event, so dragBy always receives the
					// change since the last move.
					float offX = x - lastTouchX;
					float offY = y - lastTouchY;
					dragBy(offX, offY);
					
					lastTouchX = x;
					lastTouchY = y;
				}
				// A pinch does not reach this line; it changes the shape only through applyShape
				// when the shape leaves imageBounds.
				buildPath(shapeType);
			}
			invalidate();
			break;
		}
		
		lastPointerCount = cnt;
		
		return true;
	}
	
	/**
	 * 
	 * Convenience method for moving the handle. Use the
	 * current motion-mode setting to determine how to
	 * deal with the incoming displacement vector.
	 */
	private void dragBy(float offX, float offY) {
		// Any other dragMode, including 0 and the freehand modes, leaves the shape unchanged.
		switch (dragMode) {
		// Only the edge on the side the shape moves towards is clamped to imageBounds; the
		// opposite edge is derived from the unchanged width or height.
		case MOVE_RECT:
			//拖动，保持当前大小不变
			float newLeft = 0;
			float newRight = 0;
			float newTop = 0;
			float newBottom = 0;
			
			RectF shapeRectOld = new RectF();
			shapeRectOld.set(shapeRect);
			float width = shapeRect.width();
			float height = shapeRect.height();
			// Example: right at 500, imageBounds.right at 510 and offX of 20 gives newRight = 510
			// and newLeft = 510 - width, so the move stops at the border.
			if (offX >= 0) {
				newRight = shapeRect.right + offX;
				newRight = Math.min(imageBounds.right, newRight);
				newLeft = newRight - width;
			} else {
				newLeft = shapeRect.left + offX;
				newLeft = Math.max(imageBounds.left, newLeft);
				newRight = newLeft + width;
			}
			if (offY >= 0) {
				newBottom = shapeRect.bottom + offY;
				newBottom = Math.min(imageBounds.bottom, newBottom);
				newTop = newBottom - height;
			} else {
				newTop = shapeRect.top + offY;
				newTop = Math.max(imageBounds.top, newTop);
				newBottom = newTop + height;
			}
			shapeRect.left = newLeft;
			shapeRect.top = newTop;
			shapeRect.right = newRight;
			shapeRect.bottom = newBottom;
			// The box keeps its size, so the right and top shifts equal the full shift of the box,
			// and the centre moves by the same amount.
			shapeCenter.x += (shapeRect.right - shapeRectOld.right);
			shapeCenter.y += (shapeRect.top - shapeRectOld.top);
			break;
		// The bottom-right corner stays fixed and the top-left corner follows the finger.
		case MOVE_LEFT_TOP:
			switch (shapeType) {
			case RECTANGLE:
				// Each edge stays at least minSize from the fixed edge and then inside
				// imageBounds.
				newLeft = Math.min(shapeRect.right - minSize, shapeRect.left + offX);
				newTop = Math.min(shapeRect.bottom - minSize, shapeRect.top + offY);
				
				newLeft = Math.min(imageBounds.right, Math.max(newLeft, imageBounds.left));
				newTop = Math.min(imageBounds.bottom, Math.max(newTop, imageBounds.top));
				shapeRect.left = newLeft;
				shapeRect.top = newTop;
				break;
			case CIRCLE:
				//保持右下角点不动，那么圆心坐标左移offX
				float minOff = Math.min(offX, offY);
				float minRadius = minSize / 2;
				// The radius stays at least minSize / 2 (integer division, 30) and is capped so
				// that the diameter plus both insets fits between the fixed right or bottom edge
				// and imageBounds.left or imageBounds.top.
				float delta1 = Math.max(minRadius, shapeSize - minOff);
				float delta3 = Math.min((shapeRect.right - imageBounds.left - 2 * handleInset) / 2, delta1);
				float delta4 = Math.min((shapeRect.bottom - imageBounds.top - 2 * handleInset) / 2, delta3);
				
				shapeSize = delta4;
				
				// Centre and box are rebuilt from the fixed right and bottom edges so that box,
				// centre and radius agree again.
				shapeCenter.x = shapeRect.right - shapeSize - handleInset;
				shapeCenter.y = shapeRect.bottom - shapeSize - handleInset;
				
				shapeRect.left = shapeRect.right - 2 * shapeSize - 2 * handleInset;
				shapeRect.top = shapeRect.bottom - 2 * shapeSize - 2 * handleInset;
				break;
			case STAR:
				minOff = Math.min(offX, offY);
				// These hold the star's full width (point 2 x minus point 6 x) and full height
				// (point 0 y minus point 4 y) per unit of shapeSize; they turn pixel limits into
				// shapeSize limits.
				float halfWidth = ((points.get(2).x - points.get(6).x)) / shapeSize;
				float halfHeight = ((points.get(0).y - points.get(4).y)) / shapeSize;
				
				// New size is shapeSize - minOff, at least large enough for minSize in both
				// directions, and at most what fits up to imageBounds.left and imageBounds.top
				// from the fixed edges.
				delta1 = Math.max(minSize / halfWidth, shapeSize - minOff);
				float delta2 = Math.max(minSize / halfHeight, delta1);
				delta3 = Math.min((shapeRect.right - imageBounds.left - 2 * handleInset) / halfWidth, delta2);
				delta4 = Math.min((shapeRect.bottom - imageBounds.top - 2 * handleInset) / halfHeight, delta3);
				
				scaleShape(delta4);
				
				// Point 2 is the rightmost offset and point 0 the lowest, so the centre is placed
				// so that the padded right and bottom edges stay where they were.
				shapeCenter.x = shapeRect.right - points.get(2).x - handleInset;
				shapeCenter.y = shapeRect.bottom - points.get(0).y - handleInset;
				
				shapeRect.left = shapeCenter.x + points.get(6).x - handleInset;
				shapeRect.top = shapeCenter.y + points.get(4).y - handleInset;
				break;
			// delta30 is how far the left edge moves right; positive values shrink the heart and
			// negative values grow it. The top edge moves delta30 / 1.25 so the ratio is kept.
			case HEART:
				//长宽比1：1.25
				minOff = Math.min(offX, offY);
				// delta10 is the largest shrink that keeps both sides at least minSize, with the
				// height limit converted to width units; for example, 250x200 with minSize 60
				// gives min(190, 175) = 175.
				float delta10 = (shapeRect.right - shapeRect.left - minSize);
				float delta11 = (shapeRect.bottom - shapeRect.top - minSize) * heartRatio;
				delta10 = Math.min(delta10, delta11);
				// delta20 is the most negative move that keeps the left and top edges inside
				// imageBounds; minOff is clamped into [delta20, delta10].
				float delta20 = Math.max(imageBounds.left - shapeRect.left, (imageBounds.top - shapeRect.top) * heartRatio);
				float delta21 = Math.max(minOff, delta20);
				float delta30 = Math.min(delta10, delta21);

				shapeRect.left += delta30;
				shapeRect.top += (delta30 / heartRatio);
				shapeCenter.x = (shapeRect.left + shapeRect.right) / 2;
				shapeCenter.y = (shapeRect.top + shapeRect.bottom) / 2;
				break;
			// Same clamping as the heart, using diamondRatio.
			case DIAMOND:
				//长宽比为1:1.56
				minOff = Math.min(offX, offY);
				delta10 = (shapeRect.right - shapeRect.left - minSize);
				delta11 = (shapeRect.bottom - shapeRect.top - minSize) * diamondRatio;
				delta10 = Math.min(delta10, delta11);
				delta20 = Math.max(imageBounds.left - shapeRect.left, (imageBounds.top - shapeRect.top) * diamondRatio);
				delta21 = Math.max(minOff, delta20);
				delta30 = Math.min(delta10, delta21);
				

				shapeRect.left += delta30;
				shapeRect.top += (delta30 / diamondRatio);
				shapeCenter.x = (shapeRect.left + shapeRect.right) / 2;
				shapeCenter.y = (shapeRect.top + shapeRect.bottom) / 2;
				break;
			}
			break;
		// The top-left corner stays fixed and the bottom-right corner follows the finger.
		case MOVE_RIGHT_BOTTOM:
			//保持左上角点位置不动，而shapeCenter坐标发生相对变化
			switch (shapeType) {
			
			case RECTANGLE:
				// Each edge stays at least minSize past the fixed edge and then inside
				// imageBounds.
				newRight = Math.max(shapeRect.left + minSize, shapeRect.right + offX);
				newBottom = Math.max(shapeRect.top + minSize, shapeRect.bottom + offY);
				
				newRight = Math.max(imageBounds.left, Math.min(newRight, imageBounds.right));
				newBottom = Math.max(imageBounds.top, Math.min(newBottom, imageBounds.bottom));
				
				shapeRect.right = newRight;
				shapeRect.bottom = newBottom;
				break;
			case CIRCLE:
				float minOff = Math.min(offX, offY);
				// Positive offsets grow the radius here; it is at least 30 and capped so the
				// padded diameter fits from the fixed left or top edge up to imageBounds.right or
				// imageBounds.bottom.
				float delta1 = Math.max(minSize / 2, minOff + shapeSize);
				float delta2 = Math.min((imageBounds.right - shapeRect.left - 2 * handleInset) / 2, delta1);
				float delta3 = Math.min((imageBounds.bottom - shapeRect.top - 2 * handleInset) / 2, delta2);
				
				shapeSize = delta3;
				
				shapeCenter.x = shapeRect.left + shapeSize + handleInset;
				shapeCenter.y = shapeRect.top + shapeSize + handleInset;
				
				shapeRect.right = shapeRect.left + 2 * shapeSize + 2 * handleInset;
				shapeRect.bottom = shapeRect.top + 2 * shapeSize + 2 * handleInset;
				break;
			case STAR:
				minOff = Math.min(offX, offY);
				float halfWidth = ((points.get(2).x - points.get(6).x)) / shapeSize;
				float halfHeight = ((points.get(0).y - points.get(4).y)) / shapeSize;
				
				// Mirror of the top-left star case; the centre is then placed from the fixed left
				// and top edges using the leftmost (6) and topmost (4) offsets.
				delta1 = Math.max(minSize / halfWidth, minOff + shapeSize);
				delta2 = Math.min((imageBounds.right - shapeRect.left - 2 * handleInset) / halfWidth, delta1);
				delta3 = Math.min((imageBounds.bottom - shapeRect.top - 2 * handleInset) / halfHeight, delta2);
				
				scaleShape(delta3);
				
				shapeCenter.x = shapeRect.left - points.get(6).x + handleInset;
				shapeCenter.y = shapeRect.top - points.get(4).y + handleInset;
				
				shapeRect.right = shapeCenter.x + points.get(2).x + handleInset;
				shapeRect.bottom = shapeCenter.y + points.get(0).y + handleInset;
				break;
			// delta is the right-edge move: at most delta1, which keeps the right and bottom edges
			// inside imageBounds, and at least delta3, the largest shrink (negative) that keeps
			// both sides at least minSize. The bottom edge moves delta / 1.25.
			case HEART:
				float delta = Math.min(offX, offY);
				delta1 = (imageBounds.right - shapeRect.right);
				delta2 = (imageBounds.bottom - shapeRect.bottom) * heartRatio;
				delta1 = Math.min(delta1, delta2);
				delta3 = Math.max(shapeRect.left - shapeRect.right + minSize, (shapeRect.top - shapeRect.bottom + minSize) * heartRatio);
				delta = Math.max(delta, delta3);
				delta = Math.min(delta, delta1);
				shapeRect.right += delta;
				shapeRect.bottom += (delta / heartRatio);
				shapeCenter.x = (shapeRect.left + shapeRect.right) / 2;
				shapeCenter.y = (shapeRect.top + shapeRect.bottom) / 2;
				break;
			// Same clamping as the heart, using diamondRatio.
			case DIAMOND:
				minOff = Math.min(offX, offY);
				float delta10 = (imageBounds.right - shapeRect.right);
				float delta11 = (imageBounds.bottom - shapeRect.bottom) * diamondRatio;
				delta10 = Math.min(delta10, delta11);
				float delta20 = Math.max(shapeRect.left - shapeRect.right + minSize, (shapeRect.top - shapeRect.bottom + minSize) * diamondRatio);
				float delta21 = Math.max(minOff, delta20);
				float delta30 = Math.min(delta10, delta21);
				shapeRect.right += delta30;
				shapeRect.bottom += (delta30 / diamondRatio);
				shapeCenter.x = (shapeRect.left + shapeRect.right) / 2;
				shapeCenter.y = (shapeRect.top + shapeRect.bottom) / 2;
				break;
			}
			break;
		}
	}

	/**
	 * Sets shapeSize to the new value; only the star also multiplies every point offset by
	 * new/old, so its outline scales about shapeCenter.
	 */
	private void scaleShape(float scale) {
		float oldSize = shapeSize;
		shapeSize = scale;
		switch (shapeType) {
		case STAR:
			for (int i = 0; i < points.size(); i++) {
				points.get(i).x *= shapeSize / oldSize;
				points.get(i).y *= shapeSize / oldSize;
			}
			break;
		}
	}

	
	/**
	 * dragMode values; 0 means no drag.
	 */
	private static final int MOVE_RECT = 0x01;
	private static final int MOVE_LEFT_TOP = 0x02;
	private static final int MOVE_RIGHT_BOTTOM = 0x03;
	private static final int NEW_POINT = 0x04;
	private static final int MOVE_POINT = 0x05;
	
	/**
	 * Top-left is tested first, then bottom-right, then the inside of shapeRect; the first match
	 * wins, so near a corner resizing takes priority over moving.
	 */
	private int hitTestHandle(float x, float y) {
		int mode = 0;
		if (Math.abs(x - shapeRect.left) < hitSlop && Math.abs(y - shapeRect.top) < hitSlop) {
			mode = MOVE_LEFT_TOP;
		} else if (Math.abs(x - shapeRect.right) < hitSlop 
				&& Math.abs(y - shapeRect.bottom) < hitSlop) {
			mode = MOVE_RIGHT_BOTTOM;
		} else if (x >= shapeRect.left && x <= shapeRect.right && y >= shapeRect.top && y <= shapeRect.bottom) {
			mode = MOVE_RECT;
		}
		return mode;
	}
	
	/**
	 * Euclidean distance between pointers 0 and 1, so it needs an event with at least two
	 * pointers.
	 */
	private float pinchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Scales the image to fit inside the view while keeping its aspect ratio, centres it, and
	 * resets imageRect to that fitted rectangle; zoom is left as it is.
	 */
	private void fitImageToView() {
		if (image != null) {
			
			int width = image.getWidth();
			int height = image.getHeight();
			fitScale = Math.min(1.0f * viewWidth / image.getWidth(), 1.0f * viewHeight / image.getHeight());
			imageBounds.left = (viewWidth - width * fitScale) / 2;
			imageBounds.right = (viewWidth + width * fitScale) / 2;
			imageBounds.top = (viewHeight - height * fitScale) / 2;
			imageBounds.bottom = (viewHeight + height * fitScale) / 2;
			
			imageRect.set(imageBounds);
		}
	}
	
	/**
	 * Places the default shape centred in imageBounds: the circle's radius is a quarter of the
	 * shorter side, star, heart and diamond use half of it, and the rectangle covers the middle
	 * half; for example, 800x600 bounds give a radius of 150 or a size of 300.
	 */
	private void applyShape(ShapeType type, boolean clear) {
		boolean hasBorder = true;
		
		shapeRect.set(0, 0, 0, 0);
		if (clear) {
			points.clear();
		}
		
		switch (type) {
		case CIRCLE:
			shapeCenter.x = (imageBounds.left + imageBounds.right) / 2;
			shapeCenter.y = (imageBounds.top + imageBounds.bottom) / 2;
			shapeSize = Math.min((int)imageBounds.width() >> 2, (int)imageBounds.height() >> 2);
			
			shapeRect.left = shapeCenter.x - shapeSize;
			shapeRect.top = shapeCenter.y - shapeSize;
			shapeRect.right = shapeCenter.x + shapeSize;
			shapeRect.bottom = shapeCenter.y + shapeSize;
			break;
		case STAR:
			shapeCenter.x = (imageBounds.left + imageBounds.right) / 2;
			shapeCenter.y = (imageBounds.top + imageBounds.bottom) / 2;
			float size = Math.min((int)imageBounds.width() >> 1, (int)imageBounds.height() >> 1);
			
			// With clear = false, existing star points are rescaled rather than rebuilt.
			if (points.size() > 0) {
				scaleShape(size);
			} else {
				shapeSize = size;
				double radian = Math.PI / 180;
				// Builds ten offsets in order, outer tip then inner notch, 72 degrees apart; outer
				// tips sit at sin54 * size from the centre and inner notches at sin14 / sin54 *
				// size.
				for (int i = 0; i < 5; i ++) {
					PointF outer = new PointF((float)(sin(54 * radian) * shapeSize * sin((i * 72 + 36) * radian)),
							(float)(sin(54 * radian) * shapeSize * cos((i * 72 + 36) * radian)));
					
					PointF inner = new PointF((float)(sin(14 * radian) / sin(54 * radian) * shapeSize *
							sin((i * 72 + 72) * radian)), (float)(sin(14 * radian) / sin(54 * radian) * shapeSize *
							cos((i * 72 + 72) * radian)));
					
					points.add(i * 2, outer);
					points.add(i * 2 + 1, inner);
				}
			}
			
			// Point 6 is the leftmost, point 4 the top, point 2 the rightmost and point 0 the
			// lowest offset, so these four edges are the star's bounding box.
			shapeRect.left = shapeCenter.x + points.get(6).x;
			shapeRect.top = shapeCenter.y + points.get(4).y;
			shapeRect.right = shapeCenter.x + points.get(2).x;
			shapeRect.bottom = shapeCenter.y + points.get(0).y;
			break;
		case RECTANGLE:
			shapeRect.left = imageBounds.left + ((int)imageBounds.width()) / 4;
			shapeRect.top = imageBounds.top + ((int)imageBounds.height()) / 4;
			shapeRect.right = shapeRect.left + ((int)imageBounds.width()) / 2;
			shapeRect.bottom = shapeRect.top + ((int)imageBounds.height()) / 2;
			hasBorder = false;
			break;
		case HEART:
			//设置heart的shapeRect的长宽比是1：1.25
			shapeCenter.x = (imageBounds.left + imageBounds.right) / 2;
			shapeCenter.y = (imageBounds.top + imageBounds.bottom) / 2;
			size = Math.min((int)imageBounds.width() >> 1, (int)imageBounds.height() >> 1);
			
			// The height is size and the width is size * 1.25; the diamond below uses 1.56.
			float widthRect = size * heartRatio;
			float heightRect = size;
			shapeRect.left = shapeCenter.x - (widthRect / 2);
			shapeRect.top = shapeCenter.y - (heightRect / 2);
			shapeRect.right = shapeCenter.x + (widthRect / 2);
			shapeRect.bottom = shapeCenter.y + (heightRect / 2);
			break;
		case RANDOM:
			//从矩形或者圆形直接调整成自由绘制时需要清空之前数据
			points.clear();
			hasBorder = false;
			break;
		case DIAMOND:
			shapeCenter.x = (imageBounds.left + imageBounds.right) / 2;
			shapeCenter.y = (imageBounds.top + imageBounds.bottom) / 2;
			size = Math.min((int)imageBounds.width() >> 1, (int)imageBounds.height() >> 1);
			
			widthRect = size * diamondRatio;
			heightRect = size;
			
			shapeRect.left = shapeCenter.x - (widthRect / 2);
			shapeRect.top = shapeCenter.y - (heightRect / 2);
			shapeRect.right = shapeCenter.x + (widthRect / 2);
			shapeRect.bottom = shapeCenter.y + (heightRect / 2);
			break;
		}
		
		// Circle, star, heart and diamond boxes are padded by handleInset; rectangle and freehand
		// boxes are not.
		if (hasBorder) {
			shapeRect.left -= handleInset;
			shapeRect.top -= handleInset;
			shapeRect.right += handleInset;
			shapeRect.bottom += handleInset;
		}
		buildPath(type);
	}

	/**
	 * Rebuilds every path from the current shape fields; any type not listed, such as NONE,
	 * returns with all paths empty.
	 */
	private void buildPath(ShapeType type) {
		boolean handleCorner = true;
		guidePath.reset();
		shapePath.reset();
		handlePath.reset();
		handleInnerPath.reset();
		switch (type) {
		case CIRCLE:
			shapePath.addCircle(shapeCenter.x, shapeCenter.y, shapeSize, Direction.CW);
			break;
		case STAR:
			shapePath.moveTo(shapeCenter.x + points.get(0).x, shapeCenter.y + points.get(0).y);
			for (int i = 1; i < points.size(); i++) {
				shapePath.lineTo(shapeCenter.x + points.get(i).x, shapeCenter.y + points.get(i).y);
			}
			shapePath.close();
			break;
		case RECTANGLE:
			if (roundedCorners) {
				// Corner radius is 5% of the shorter side, e.g. 15 for a 400x300 box;
				// getShapeBitmap uses the same rule.
				float radius = Math.min(shapeRect.width(), shapeRect.height()) * 0.05f;
				shapePath.addRoundRect(shapeRect, radius, radius, Direction.CW);
			} else {
				shapePath.addRect(shapeRect, Direction.CW);
			}
			handleCorner = false;
			break;
		case HEART:
			// Two cubic curves run from a point a quarter of the way down the centre line to the
			// bottom centre, one bulging right and one left; the second moveTo starts a separate
			// contour.
			float width = shapeRect.width();
			float height = shapeRect.height();
					
			//心的周期
			PointF start = new PointF(shapeRect.left, shapeRect.top);
			PointF inner = new PointF(start.x + width / 2, start.y + height /4);
			PointF end = new PointF(start.x + width / 2, start.y + height);


			shapePath.moveTo(inner.x, inner.y);
			shapePath.cubicTo(inner.x + (width / 6), inner.y - (height / FloatMath.sqrt(3)), inner.x + width, inner.y, end.x, end.y);
			shapePath.moveTo(inner.x, inner.y);
			shapePath.cubicTo(inner.x - (width / 6), inner.y - (height / FloatMath.sqrt(3)), inner.x - width, inner.y, end.x, end.y);
			break;
		case RANDOM:
			int size = points.size();
			// The polyline is not closed by the path itself; closure comes from ACTION_UP
			// appending the first point.
			if (size > 0) {
				shapePath.moveTo(points.get(0).x, points.get(0).y);
				for (int i = 1; i < size; i++) {
					shapePath.lineTo(points.get(i).x, points.get(i).y);
				}
				
				//先统一绘制一个大圆，然后如果发现选中点就在圆的大小上增加其他点再填充一个白色圆心
				if (dragMode == MOVE_POINT) {
					handlePath.addCircle(points.get(selectedIndex).x, points.get(selectedIndex).y, 15, Direction.CW);
					handleInnerPath.addCircle(points.get(selectedIndex).x, points.get(selectedIndex).y, 7.5f, Direction.CW);
					// With fewer than three points only the grabbed point's marker is drawn before
					// returning.
					if (size >= 3) {
						handlePath.addCircle(points.get((selectedIndex + 1) % size).x, points.get((selectedIndex + 1) % size).y, 7, Direction.CW);
						handleInnerPath.addCircle(points.get((selectedIndex + 1) % size).x, points.get((selectedIndex + 1) % size).y, 3.5f, Direction.CW);
					} else {
						return;
					}
					handlePath.addCircle(points.get((selectedIndex - 1 + size) % size).x, points.get((selectedIndex - 1 + size) % size).y, 7, Direction.CW);
					handleInnerPath.addCircle(points.get((selectedIndex - 1 + size) % size).x, points.get((selectedIndex - 1 + size) % size).y, 3.5f, Direction.CW);
					
					//如力所能及的（这里查看8个点）增加两边点的渐变显示
					if (size > 16) {
						for (int i = 2; i <= 8; i++) {
							handlePath.addCircle(points.get((selectedIndex + i) % size).x, points.get((selectedIndex + i) % size).y, 4, Direction.CW);
							handleInnerPath.addCircle(points.get((selectedIndex + i) % size).x, points.get((selectedIndex + i) % size).y, 2f, Direction.CW);
							handlePath.addCircle(points.get((selectedIndex - i + size) % size).x, points.get((selectedIndex - i + size) % size).y, 4, Direction.CW);
							handleInnerPath.addCircle(points.get((selectedIndex - i + size) % size).x, points.get((selectedIndex - i + size) % size).y, 2f, Direction.CW);
						}
					}
				}
			}
			handleCorner = false;
			break;
		// Five-point outline: bottom tip, left and right shoulders height/5 above centre, and top
		// corners 7/25 of the width either side of centre.
		case DIAMOND:
			width = shapeRect.width();
			height = shapeRect.height();
			
			PointF bottom = new PointF(shapeCenter.x, shapeCenter.y + (height / 2));
			PointF right = new PointF(shapeCenter.x + (width / 2), shapeCenter.y - height / 5);
			PointF left = new PointF(shapeCenter.x - (width / 2), shapeCenter.y - height / 5);
			PointF rightTop = new PointF(shapeCenter.x + width * 7 / 25, shapeCenter.y - height / 2);
			PointF leftTop =  new PointF(shapeCenter.x - width * 7 / 25, shapeCenter.y - height / 2);
			
			shapePath.moveTo(bottom.x, bottom.y);
			shapePath.lineTo(left.x, left.y);
			shapePath.lineTo(leftTop.x, leftTop.y);
			shapePath.lineTo(rightTop.x, rightTop.y);
			shapePath.lineTo(right.x, right.y);
			shapePath.close();
			break;
		default:
			return;
		}
		if (handleCorner) {
			guidePath.addRect(shapeRect, Direction.CW);
		}
	}

	/**
	 * Refits and rebuilds the shape for the new bitmap; before the first layout viewWidth and
	 * viewHeight are 0, so fitScale is 0 until onSizeChanged refits.
	 */
	public void setImageResource(Bitmap res) {
		image = res;
		fitImageToView();
		applyShape(shapeType, true);
		invalidate();
	}
	
	/**
	 * Shows a toast and returns false when there is no image or either side is under minSize.
	 * Reselecting the same shape is a no-op, except that a rounded rectangle can be replaced by
	 * RECTANGLE or reset by ROUNDRECT.
	 */
	public boolean setShape(ShapeType shape) {
		
		if (image == null || image.getWidth() < minSize || image.getHeight() < minSize) {
			ToastHelper.showToastResId(getContext(), R.string.note_cant_crop_image);
			return false;
		}
		if (shapeType == shape &&  (shapeType != ShapeType.RECTANGLE || !roundedCorners)) {
			return true;
		}
		if (shape == ShapeType.ROUNDRECT) {
			shapeType = ShapeType.RECTANGLE;
			roundedCorners = true;
		} else {
			shapeType = shape;
			roundedCorners = false;
		}
		applyShape(shapeType, true);
		
		invalidate();
		
		return true;
	}
	
	/**
	 * Clears the shape and resets zoom, recentring the image at its fitted size; shapeRect keeps
	 * its last values.
	 */
	public void reset() {
		shapeType = ShapeType.NONE;
		points.clear();
		guidePath.reset();
		shapePath.reset();
		handlePath.reset();
		handleInnerPath.reset();
		if (image != null) {
			zoom = 1.0f;
			
			int width = image.getWidth();
			int height = image.getHeight();
			imageRect.set((viewWidth - width * fitScale) / 2,
					(viewHeight - height * fitScale) / 2,
					(viewWidth + width * fitScale) / 2,
					(viewHeight + height * fitScale) / 2);
			
			imageBounds.set(imageRect);
		}
		invalidate();
	}
	
	/**
	 * Converts view geometry to image-pixel units by dividing by fitScale; the local imageRect
	 * hides the field and has a scale of zoom. Returns the original image if the crop box has zero
	 * area, and needs a non-null image.
	 */
	public Bitmap getShapeBitmap() {
		
		Path drawPath = new Path();
		RectF imageRect = new RectF();
		RectF cropRectNow = new RectF();
		
		imageRect.left = this.imageRect.left / fitScale;
		imageRect.top = this.imageRect.top / fitScale;
		imageRect.right = image.getWidth() * zoom + imageRect.left;
		imageRect.bottom = image.getHeight() * zoom + imageRect.top;
		
		cropRectNow.left = shapeRect.left / fitScale;
		cropRectNow.top = shapeRect.top / fitScale;
		cropRectNow.right = shapeRect.right / fitScale;
		cropRectNow.bottom = shapeRect.bottom / fitScale;
		
		if (cropRectNow.width() * cropRectNow.height() == 0) {
			return image;
		}
		
		Bitmap shape = null;
		// The output is exactly the crop box, with fractions truncated, and starts fully
		// transparent, so pixels outside the clip stay clear.
		shape = Bitmap.createBitmap((int)cropRectNow.width(), 
				(int)cropRectNow.height(), Config.ARGB_8888);
		Canvas canvas = new Canvas(shape);
		canvas.drawColor(Color.TRANSPARENT);
		
		switch (shapeType) {
		// Each clip path uses coordinates relative to the crop box's top-left corner.
		case CIRCLE:
			drawPath.addCircle(shapeCenter.x / fitScale - cropRectNow.left, 
					shapeCenter.y / fitScale - cropRectNow.top, 
					shapeSize / fitScale, Direction.CW);
			canvas.clipPath(drawPath, Region.Op.REPLACE);
			break;
		case STAR:
			drawPath.moveTo((points.get(0).x + shapeCenter.x) / fitScale - cropRectNow.left, 
					(points.get(0).y + shapeCenter.y) / fitScale - cropRectNow.top);
			for (int i = 1; i < points.size(); i++) {
				drawPath.lineTo((points.get(i).x + shapeCenter.x) / fitScale - cropRectNow.left, 
						(points.get(i).y + shapeCenter.y) / fitScale - cropRectNow.top);
			}
			drawPath.close();
			canvas.clipPath(drawPath, Region.Op.REPLACE);
			break;
		case HEART:
			float width = cropRectNow.width();
			float height = cropRectNow.height();
					
			//心的周期
			PointF start = new PointF(0, 0);
			PointF inner = new PointF(start.x + width / 2, start.y + height /4);
			PointF end = new PointF(start.x + width / 2, start.y + height);

			//先画实线，再画其镜像
			drawPath.moveTo(inner.x, inner.y);
			drawPath.cubicTo(inner.x + (width / 6), inner.y - (height / FloatMath.sqrt(3)), inner.x + width, inner.y, end.x, end.y);
			drawPath.moveTo(inner.x, inner.y);
			drawPath.cubicTo(inner.x - (width / 6), inner.y - (height / FloatMath.sqrt(3)), inner.x - width, inner.y, end.x, end.y);
			
			canvas.clipPath(drawPath, Region.Op.REPLACE);
			break;
		// Without points no clip is set, so the whole crop box receives the image.
		case RANDOM:
			if (points.size() > 0) {
				drawPath.reset();
				drawPath.moveTo(points.get(0).x / fitScale - cropRectNow.left, 
						points.get(0).y / fitScale - cropRectNow.top);
				for (int i = 1; i < points.size(); i++) {
					drawPath.lineTo(points.get(i).x / fitScale - cropRectNow.left, 
							points.get(i).y / fitScale - cropRectNow.top);
				}
				canvas.clipPath(drawPath, Region.Op.REPLACE);
			}
			break;
		// These fractions match the on-screen outline: 1/2 - 1/5 = 3/10 for the shoulders and 1/2
		// ∓ 7/25 = 11/50 and 39/50 for the top corners.
		case DIAMOND:
			width = cropRectNow.width();
			height = cropRectNow.height();
			
			//初始作图坐标系在左上点
			PointF bottom = new PointF(width / 2, height);
			PointF right = new PointF(width, height * 3 / 10);
			PointF left = new PointF(0, height * 3 / 10);
			PointF rightTop = new PointF(width * 39 / 50, 0);
			PointF leftTop =  new PointF(width * 11 / 50, 0);
			
			drawPath.moveTo(bottom.x, bottom.y);
			drawPath.lineTo(left.x, left.y);
			drawPath.lineTo(leftTop.x, leftTop.y);
			drawPath.lineTo(rightTop.x, rightTop.y);
			drawPath.lineTo(right.x, right.y);
			drawPath.close();
			canvas.clipPath(drawPath, Region.Op.REPLACE);
			break;
		case RECTANGLE:
			RectF cropRect = new RectF(0, 0, cropRectNow.width(), cropRectNow.height());
		
			if (roundedCorners) {
				float radius = Math.min(cropRect.width(), cropRect.height()) * 0.05f;
				drawPath.addRoundRect(cropRect, radius, radius, Direction.CW);
			} else {
				drawPath.addRect(cropRect, Direction.CW);
			}
			
			canvas.clipPath(drawPath, Region.Op.REPLACE);
			break;
		}

		
		// Scales by zoom and shifts by the image-to-crop offset; for example, fitScale 0.5, image
		// left 40 and shape left 140 give 80 - 280 = -200 in the output.
		matrix.reset();
		matrix.postScale(1.0f * imageRect.width() / image.getWidth(),
				1.0f * imageRect.height() / image.getHeight());
		matrix.postTranslate(imageRect.left - cropRectNow.left, imageRect.top - cropRectNow.top);
		canvas.drawBitmap(image, matrix, bitmapPaint);
		
		return shape;
	}
}
