/*
 * Draws a playback track with coloured bars for auto tags, page labels under them and manual tag
 * icons that can be dragged off, and keeps the tag data those drawings come from. Auto tags are
 * the parallel lists tagTimes and pageNumbers, and manual tags are manualTags with their icon
 * positions in manualTagPoints. Times become x positions as time / duration * contentWidth, and
 * these are computed on the first size change and again in setDuration. Page operations only
 * rewrite pageNumbers: a deleted page becomes -1 and is pushed on undoStack for a later restore.
 * Operation strings from formatOperation can be replayed through applyOperationStrings.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.garraro.notes.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * DISPLAY COMPONENT: THIS VIEW DRAWS TAGS AND HANDLES TAG OPERATIONS
 */
public class TagView extends View {
    private int contentWidth;
    /**
     * Bar colours, chosen by index parity so neighbouring bars alternate.
     */
    private Integer[] tagColors = new Integer[] { 0xFFA1C6F8, 0xFF6384B1 };
    /**
     * Bar rectangles for the tags, rebuilt only on the first size change and in setDuration.
     */
    private ArrayList tagRects = new ArrayList();
    /**
     * Page per auto tag, index-aligned with tagTimes; -1 marks a deleted page.
     */
    private ArrayList pageNumbers = new ArrayList();
    private ArrayList tagTimes = new ArrayList();
    /**
     * Manual tag times, index-aligned with manualTagPoints when the view was visible as each tag
     * was added.
     */
    private ArrayList manualTags = new ArrayList();
    private ArrayList manualTagPoints = new ArrayList();
    /**
     * Track length, the divisor that turns a tag time into a fraction of the track width;
     * positions only make sense once setDuration gives a positive value.
     */
    private long duration = 0;
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private PointF touchDownPoint = new PointF(0, 0);
    /**
     * Index into manualTagPoints of the icon under the current press, or -1 when none is pressed.
     */
    private int pressedIndex = -1;
    private boolean isDragging = false;
    private PlayProgressListener manualTagClickListener;
    /**
     * Bars sit inside this thumb height, and page labels and manual icons are drawn just below it.
     */
    private int thumbHeight = getResources().getDrawable(R.drawable.record_playback_thumb).getIntrinsicHeight();
    /** TYPICAL SPACING TO DRAW TAGS PROGRESS */
    private int tagPadding = 8;
    private int thumbWidth = getResources().getDrawable(R.drawable.record_playback_thumb).getIntrinsicWidth();
    private int tagIconWidth = getResources().getDrawable(R.drawable.record_tag_normal).getIntrinsicWidth();
    /**
     * Bars span from 0.3 to 0.7 of thumbHeight; with a thumb 40 px high a bar covers y 12 to 28.
     */
    private float tagTopRatio = 0.3f;
    /** INDICATE WHETHER MANUAL TAGS CAN BE REMOVED BY DRAGGING */
    private boolean editable = true;
    /**
     * Each entry records the tag indexes one delete set to -1 (tags) and a page value (index);
     * RESTORE_PAGE reads and pops the last entry.
     */
    private ArrayList undoStack = new ArrayList();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.record_tag_text_size));
        // Each decoded icon is copied into a mutable bitmap and the decoded original is recycled.
        Bitmap bitmapNormal = BitmapFactory.decodeResource(getResources(), R.drawable.record_tag_normal);
        normalBitmap = bitmapNormal.copy(bitmapNormal.getConfig(), true);
        bitmapNormal.recycle();
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.record_tag_press);
        pressedBitmap = bitmap2.copy(bitmap2.getConfig(), true);
        bitmap2.recycle();
    }

    public void setOnManualTagClickListener(PlayProgressListener l) {
        manualTagClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tag row below the thumb must fit either a line of label text or the tag icon,
        // whichever is taller.
        int tagHeight = Math.max((int) (paint.descent() - paint.ascent()), normalBitmap.getHeight());

        // The width is taken from the spec's size whatever its mode.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = thumbHeight + tagHeight;

        int width;
        int height;

        width = desiredWidth;
        height = desiredHeight;
        // The height is thumb plus tag row, clamped by the parent's height spec.
        height = resolveSizeAndState(height, heightMeasureSpec, 0);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Usable track width after padding on both sides and the thumb; for w 500, padding 8 and
        // thumb 30 this gives 454.
        int actualWidth = w - tagPadding * 2 - thumbWidth;

        // Positions are built only on the first layout, when the old size is 0 x 0; later size
        // changes keep them.
        if ((oldw == 0) && (oldh == 0)) {
            tagRects.clear();
            for (int i = 0; i < tagTimes.size(); i++) {
                // Tag 30000 on duration 120000 with width 454 gives 113.5, so the bar starts at
                // 113.5 + 8 + 30 = 151.5; every bar runs to the right end of the track, so each
                // later bar paints over the tail of the earlier one.
                float tagLeft = ((Integer) tagTimes.get(i)).intValue() / (float) duration * actualWidth;
                tagRects.add(new RectF(tagLeft + tagPadding + thumbWidth, tagTopRatio * thumbHeight, tagPadding + actualWidth, (1 - tagTopRatio) * thumbHeight));
            }

            manualTagPoints.clear();
            for (int i = 0; i < manualTags.size(); i++) {
                float tagLeft = ((Integer) manualTags.get(i)).intValue() / (float) duration * actualWidth;
                // The icon is centred on the thumb's centre at the tag time and hangs just below
                // the thumb.
                manualTagPoints.add(new PointF(tagLeft + tagPadding + thumbWidth / 2 - tagIconWidth / 2, thumbHeight));
            }

            // record this for laying out tags later
            contentWidth = actualWidth;
        }

        super.onSizeChanged(actualWidth, h, oldw, oldh);
    }

    private void drawTags(Canvas canvas) {
        int i = 0;
        for (i = 0; i < tagRects.size(); i++) {
            // Even indexes use the first colour and odd ones the second.
            paint.setColor(tagColors[i % 2]);
            canvas.drawRect((RectF) tagRects.get(i), paint);
        }

        // no tag rects yet: draw a single bar across the whole track
        if (tagRects.size() <= 0) {
            paint.setColor(tagColors[0]);
            // The fallback bar spans from after the thumb to the track's right end.
            canvas.drawRect(tagPadding + thumbWidth, tagTopRatio * thumbHeight, tagPadding + contentWidth, (1 - tagTopRatio) * thumbHeight, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Bars are drawn only below API level 21; labels and icons are drawn on every level.
        if (Build.VERSION.SDK_INT < 21) {
            drawTags(canvas);
        }

        paint.setColor(getResources().getColor(R.color.record_time_color));
        // paint is shared with onMeasure, so this text size also feeds later height measurements.
        paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.record_draw_pagenumber_paintsize));
        for (int i = 0; i < pageNumbers.size() && i < tagRects.size(); i++) {
            // A deleted page shows as "x". Each page label is placed at the left of the bar with
            // the same index, so only page numbers that have a rect are drawn.
            canvas.drawText((((Integer) pageNumbers.get(i)).intValue() == -1) ? "x" : String.valueOf(pageNumbers.get(i)), ((RectF) tagRects.get(i)).left, thumbHeight - paint.ascent(), paint);
        }

        for (int i = 0; i < manualTagPoints.size(); i++) {
            // The icon being pressed is drawn with the pressed bitmap; every other icon uses the
            // normal one.
            if (pressedIndex == i) {
                canvas.drawBitmap(pressedBitmap, ((PointF) manualTagPoints.get(i)).x, ((PointF) manualTagPoints.get(i)).y, paint);
            } else {
                canvas.drawBitmap(normalBitmap, ((PointF) manualTagPoints.get(i)).x, ((PointF) manualTagPoints.get(i)).y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is read.
        float x = event.getX(0);
        float y = event.getY(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press starts with nothing pressed or dragged.
                pressedIndex = -1;
                isDragging = false;
                int w = normalBitmap.getWidth();
                int h = normalBitmap.getHeight();
                // One rectangle is reused as each icon's hit box, sized by the normal bitmap.
                RectF newRect = new RectF(0, 0, 0, 0);
                for (int i = 0; i < manualTagPoints.size(); i++) {
                    PointF point = (PointF) manualTagPoints.get(i);
                    newRect.left = point.x;
                    newRect.top = point.y;
                    newRect.right = point.x + w;
                    newRect.bottom = point.y + h;
                    if (newRect.contains(x, y)) {
                        // The first icon hit reports its manual tag time to the listener, even if
                        // the press then turns into a drag.
                        if (manualTagClickListener != null && i < manualTags.size()) {
                            manualTagClickListener.onPlayProgress(((Integer) manualTags.get(i)).intValue());
                        }
                        pressedIndex = i;
                        invalidate();
                        // This break leaves only the loop, so the down point below is still
                        // recorded.
                        break;
                    }
                }

                // The down point is kept whether or not an icon was hit; ACTION_MOVE measures the
                // drag distance from it.
                touchDownPoint.x = x;
                touchDownPoint.y = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // When not editable, no press becomes a drag, so a release never removes a tag.
                if (!editable) {
                    break;
                }
                if (pressedIndex >= 0 && !isDragging) {
                    float deltaX = x - touchDownPoint.x;
                    float deltaY = y - touchDownPoint.y;
                    // A drag starts once the finger is more than 5 px from the down point; a move
                    // of 3 by 4 is exactly 5 and does not count.
                    if (FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY) > 5) {
                        isDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing a dragged icon removes the tag at the same index from both parallel
                // lists; a plain tap only clears the pressed look.
                if (pressedIndex >= 0) {
                    if (isDragging) {
                        manualTagPoints.remove(pressedIndex);
                        manualTags.remove(pressedIndex);
                    }
                    pressedIndex = -1;
                    isDragging = false;
                    invalidate();
                }
                break;
            default:
                // Any other action, cancel included, clears the press and returns what the base
                // class returns.
                if (pressedIndex >= 0) {
                    pressedIndex = -1;
                    isDragging = false;
                    invalidate();
                }
                return super.onTouchEvent(event);
        }

        // Returning true for the down event keeps move and up events coming to this view.
        return true;
    }

    /**
     * apply a page operation at the given time and page; return boolean value to indicate whether the operation took effect
     */
    public boolean applyOperation(int absTime, int pageNumber, TagAction action, Object extra) {
        // A negative time or a page of 0 or less returns false and changes nothing.
        boolean ret = true;
        if (absTime < 0 || pageNumber <= 0) {
            ret = false;
        } else {
            switch (action) {
                case ADD_PAGE:
                    // With extra true the new page is an insert: pages at or above it move up one.
                    // Pages [1,2,3] plus page 2 become [1,3,4], then [1,3,4,2]. extra must be a
                    // non-null Boolean.
                    if (((Boolean) extra).booleanValue()) {
                        for (int i = 0; i < pageNumbers.size(); i++) {
                            int page = ((Integer) pageNumbers.get(i)).intValue();
                            if (page < 0) {
                                // skip invalid page
                            } else if (pageNumber <= page) {
                                pageNumbers.set(i, page + 1);
                            }
                        }
                    }
                    // add new tag
                    tagTimes.add(absTime);
                    // No bar is laid out here; bars are only recomputed by the first size change
                    // or by setDuration.
                    pageNumbers.add(pageNumber);
                    break;
                case DELETE_PAGE:
                    // Pages above the deleted one move down and matching tags become -1; pages
                    // [1,2,3,2] with page 2 deleted give [1,-1,2,-1] and removed indexes [1,3].
                    ArrayList removedTagIndexes = new ArrayList();
                    for (int i = 0; i < pageNumbers.size(); i++) {
                        int page = ((Integer) pageNumbers.get(i)).intValue();
                        if (page < 0) {
                            continue;
                        }

                        if (pageNumber < page) {
                            pageNumbers.set(i, page - 1);
                        } else if (pageNumber == page) {
                            pageNumbers.set(i, -1);
                            removedTagIndexes.add(i);
                        }
                    }

                    // record each delete operation
                    if (removedTagIndexes.size() > 0) {
                        // Only a delete that matched at least one tag is pushed for undo.
                        undoStack.add(new TagLayoutState(this, removedTagIndexes, pageNumber));
                    }
                    break;
                case SWITCH_PAGE:
                    int tagCounts = pageNumbers.size();
                    int tagTimesSize = tagTimes.size();
                    // Switching to the page already at the end is reported as useless.
                    if (tagCounts > 0 && pageNumber == ((Integer) pageNumbers.get(tagCounts - 1)).intValue()) {
                        // notify caller that this operation is useless
                        ret = false;
                    } else if (tagTimesSize > 0 && (absTime == ((Integer) tagTimes.get(tagTimesSize - 1)).intValue())) {
                        // At the same time as the last tag, that tag's page is replaced, and if it
                        // now equals the previous tag's page the last tag is dropped: times
                        // [0,5000] and pages [1,2] switched to 1 at 5000 leave times [0] and pages
                        // [1].
                        pageNumbers.set(tagCounts - 1, pageNumber);
                        if (tagCounts > 1 && pageNumbers.get(tagCounts - 1).equals(pageNumbers.get(tagCounts - 2))) {
                            pageNumbers.remove(tagCounts - 1);
                            tagTimes.remove(tagTimesSize - 1);
                        }
                    } else {
                        tagTimes.add(absTime);
                        pageNumbers.add(pageNumber);
                    }
                    break;
                case SWAP_PAGE:
                    // Moves page pageNumber to position swapToPage and shifts the pages between by
                    // one: moving 2 to 4 turns [1,2,3,4] into [1,4,2,3], moving 4 to 2 gives
                    // [1,3,4,2], and equal values change nothing. extra must be an Integer.
                    int swapToPage = ((Integer) extra).intValue();
                    for (int i = 0; i < pageNumbers.size(); i++) {
                        int page = ((Integer) pageNumbers.get(i)).intValue();
                        if (page < 0) {
                            continue;
                        }

                        if (pageNumber < swapToPage) {
                            if (page > pageNumber && page <= swapToPage) {
                                pageNumbers.set(i, page - 1);
                            } else if (page == pageNumber) {
                                pageNumbers.set(i, swapToPage);
                            }
                        } else if (pageNumber > swapToPage) {
                            if (page >= swapToPage && page < pageNumber) {
                                pageNumbers.set(i, page + 1);
                            } else if (page == pageNumber) {
                                pageNumbers.set(i, swapToPage);
                            }
                        }
                    }
                    break;
                case RESTORE_PAGE:
                    // update each tag index
                    if (pageNumbers.size() > 0) {
                        // Pages at or above the restored page move up one to make room; -1 entries
                        // are below any valid page and stay as they are.
                        for (int i = 0; i < pageNumbers.size(); i++) {
                            int page = ((Integer) pageNumbers.get(i)).intValue();
                            if (page >= pageNumber) {
                                pageNumbers.set(i, page + 1);
                            }
                        }
                    } else {
                        // notify caller that this operation is useless
                        ret = false;
                        return ret;
                    }

                    if (undoStack.size() > 0) {
                        // get last delete operated tags and restore them
                        TagLayoutState state = (TagLayoutState) undoStack.get(undoStack.size() - 1);

                        for (int i = 0; i < state.tags.size(); i++) {
                            int index = ((Integer) state.tags.get(i)).intValue();
                            // Saved indexes past the current list end are skipped.
                            if (index < pageNumbers.size()) {
                                pageNumbers.set(index, state.index);
                            }
                        }

                        undoStack.remove(undoStack.size() - 1);
                    } else {
                        // notify caller that this operation is useless
                        ret = false;
                    }
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * apply page operations to the existing tags without adding new ones
     */
    public boolean applyOperationAtTime(int absTime, TagAction action, Object extra) {
        boolean ret = true;

        // Nothing is done, and false is returned, until at least one auto tag exists.
        if (!(tagTimes.size() > 0 && pageNumbers.size() > 0)) {
            return ret = false;
        }

        switch (action) {
            // Here absTime is compared with page numbers, so it acts as the page: every page at or
            // above it moves up one and no tag is added.
            case ADD_PAGE:
                for (int i = 0; i < pageNumbers.size(); i++) {
                    int page = ((Integer) pageNumbers.get(i)).intValue();
                    if (page < 0) {
                        continue;
                    }

                    if (absTime <= page) {
                        pageNumbers.set(i, page + 1);
                    }
                }
                break;
            case DELETE_PAGE:
                ArrayList removedTagIndexes = new ArrayList();
                for (int i = 0; i < pageNumbers.size(); i++) {
                    int page = ((Integer) pageNumbers.get(i)).intValue();
                    if (page < 0) {
                        continue;
                    }

                    // Same shift-and-mark rule as applyOperation's delete, with absTime as the
                    // page.
                    if (absTime < page) {
                        pageNumbers.set(i, page - 1);
                    } else if (absTime == page) {
                        pageNumbers.set(i, -1);
                        removedTagIndexes.add(i);
                    }
                }

                // A delete that matched no tag is still pushed, marked -1. Restore below pops
                // every entry but applies only entries with an index of 0 or more.
                if (removedTagIndexes.size() > 0) {
                    undoStack.add(new TagLayoutState(this, removedTagIndexes, absTime));
                } else {
                    undoStack.add(new TagLayoutState(this, removedTagIndexes, -1));
                }
                break;
            case SWAP_PAGE:
                // move one page to the target position and shift the pages in between by 1
                Integer swapToPage = (Integer) extra;
                for (int i = 0; i < pageNumbers.size(); i++) {
                    int page = ((Integer) pageNumbers.get(i)).intValue();
                    if (page < 0) {
                        continue;
                    }

                    if (absTime < swapToPage) {
                        if (page > absTime && page <= swapToPage) {
                            pageNumbers.set(i, page - 1);
                        } else if (page == absTime) {
                            pageNumbers.set(i, swapToPage);
                        }
                    } else if (absTime > swapToPage) {
                        if (page >= swapToPage && page < absTime) {
                            pageNumbers.set(i, page + 1);
                        } else if (page == absTime) {
                            pageNumbers.set(i, swapToPage);
                        }
                    }
                }
                break;
            case RESTORE_PAGE:
                // update each tag index
                if (pageNumbers.size() > 0) {
                    for (int i = 0; i < pageNumbers.size(); i++) {
                        int page = ((Integer) pageNumbers.get(i)).intValue();
                        // Pages at or above absTime move up one before the undo entry is applied.
                        if (page >= absTime) {
                            pageNumbers.set(i, page + 1);
                        }
                    }
                } else {
                    // notify caller that this operation is useless
                    ret = false;
                    return ret;
                }

                if (undoStack.size() > 0) {
                    // get last delete operated tags and restore them
                    TagLayoutState state = (TagLayoutState) undoStack.get(undoStack.size() - 1);
                    // An entry pushed as -1 is popped without being applied; other entries write
                    // absTime into their saved tag indexes.
                    if (state.index >= 0) {
                        for (int i = 0; i < state.tags.size(); i++) {
                            int index = ((Integer) state.tags.get(i)).intValue();
                            if (index < pageNumbers.size()) {
                                pageNumbers.set(index, absTime);
                            }
                        }
                    }
                    undoStack.remove(undoStack.size() - 1);
                } else {
                    // notify caller that this operation is useless
                    ret = false;
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * apply tag operations by reading tag operation strings in order.
     * 
     * @param arrayOperations
     *            operation strings as built by formatOperation
     * @return true if the operations were applied
     */
    public boolean applyOperationStrings(ArrayList arrayOperations) {
        // Returns false for a null or empty list or when no auto tag exists yet; otherwise true,
        // even if every string is skipped.
        boolean result = false;

        if (arrayOperations == null || arrayOperations.size() <= 0
                || pageNumbers.size() <= 0) {
            return result;
        }

        result = true;
        for (int i = 0; i < arrayOperations.size(); i++) {
            String op = (String) arrayOperations.get(i);
            // Each string is action,value,extra; one with fewer than three fields is skipped and
            // fields past the third are ignored.
            String[] parts = op.split(",");

            if (parts.length < 3) {
                continue;
            }

            // An unknown action name becomes SWITCH_PAGE, which applyOperationAtTime has no case
            // for, so that line does nothing.
            TagAction action = parseAction(parts[0]);

            int absTime;
            try {
                absTime = Integer.valueOf(parts[1]).intValue();
            } catch (NumberFormatException e) {
                continue;
            }

            Object extra;
            // extra is read case-insensitively as null, true or false, else as an integer; any
            // other text skips the line.
            if (parts[2].equalsIgnoreCase("null")) {
                extra = null;
            } else if (parts[2].equalsIgnoreCase("true")) {
                extra = true;
            } else if (parts[2].equalsIgnoreCase("false")) {
                extra = false;
            } else {
                try {
                    extra = Integer.valueOf(parts[2]).intValue();
                } catch (NumberFormatException e) {
                    continue;
                }
            }

            // The result of each operation is ignored.
            applyOperationAtTime(absTime, action, extra);
        }

        // Labels read pageNumbers directly, so a redraw shows the new numbers without rebuilding
        // bars.
        invalidate();
        return result;
    }

    private TagAction parseAction(String action) {
        TagAction actionType = TagAction.SWITCH_PAGE;
        // Matches the text case-insensitively against each constant's toString, the same text
        // formatOperation writes.
        if (action.equalsIgnoreCase(TagAction.ADD_PAGE.toString())) {
            actionType = TagAction.ADD_PAGE;
        } else if (action.equalsIgnoreCase(TagAction.DELETE_PAGE.toString())) {
            actionType = TagAction.DELETE_PAGE;
        } else if (action.equalsIgnoreCase(TagAction.SWITCH_PAGE.toString())) {
            actionType = TagAction.SWITCH_PAGE;
        } else if (action.equalsIgnoreCase(TagAction.SWAP_PAGE.toString())) {
            actionType = TagAction.SWAP_PAGE;
        } else if (action.equalsIgnoreCase(TagAction.RESTORE_PAGE.toString())) {
            actionType = TagAction.RESTORE_PAGE;
        }

        return actionType;
    }

    /**
     * Builds action,time,extra; an Integer or Boolean extra is written as its value, anything else
     * including null as null. The result can be parsed by applyOperationStrings.
     */
    public static String formatOperation(TagAction action, int absTime, Object extra) {
        String strAction = action.toString();
        String strAbsTime = String.valueOf(absTime);
        String strExtra = "null";

        if (extra instanceof Integer) {
            strExtra = String.valueOf(((Integer) extra).intValue());
        } else if (extra instanceof Boolean) {
            strExtra = String.valueOf(((Boolean) extra).booleanValue());
        }

        StringBuilder sb = new StringBuilder(strAction);
        sb.append(",");
        sb.append(strAbsTime);
        sb.append(",");
        sb.append(strExtra);

        return sb.toString();
    }

    /** return the page number tagged at the given progress time, or -1 */
    public int getPageAt(int progressTime) {
        // compare in whole seconds with each tag time
        progressTime = progressTime / 1000;

        int indexPage = -1;
        // tagTimes is walked in order and the result is the last tag whose second is not after the
        // progress second; with times [0,5000,12000] a progress of 7300 gives second 7 and tag
        // index 1.
        if (pageNumbers.size() > 0 && tagTimes.size() > 0) {
            boolean find = false;
            for (int tagIndex = 0; tagIndex < tagTimes.size(); tagIndex++) {
                int tagTime = ((Integer) tagTimes.get(tagIndex)).intValue();
                tagTime = tagTime / 1000;

                // A progress second before a tag's second matches neither branch, so progress
                // before the first tag finds nothing and gives -1.
                if (progressTime == tagTime) {
                    indexPage = tagIndex;
                    find = true;
                    break;
                } else if (progressTime > tagTime) {
                    if (tagIndex == tagTimes.size() - 1) {
                        indexPage = tagIndex;
                        find = true;
                        break;
                    } else {
                        int nextTagTime = ((Integer) tagTimes.get(tagIndex + 1)).intValue();
                        nextTagTime = nextTagTime / 1000;

                        if (progressTime >= nextTagTime) {
                            continue;
                        } else {
                            indexPage = tagIndex;
                            find = true;
                            break;
                        }
                    }
                }
            }
            if (find == false) {
                indexPage = -1;
            }
        }

        // The found index is turned into its page, so a deleted page comes back as -1; an index
        // past pageNumbers also gives -1.
        if (indexPage >= 0 && indexPage < pageNumbers.size()) {
            indexPage = ((Integer) pageNumbers.get(indexPage)).intValue();
        } else {
            indexPage = -1;
        }
        return indexPage;
    }

    /** return auto tags as tag time to page number, or null if there are none */
    public LinkedHashMap getAutoTags() {
        LinkedHashMap tags = null;
        if (!(tagTimes.size() > 0 && pageNumbers.size() > 0)) {
            return null;
        }

        // Keys and values are strings, in tag order, stopping at the shorter of the two lists;
        // deleted pages show as -1.
        tags = new LinkedHashMap();
        int countPages = pageNumbers.size();
        for (int i = 0; i < tagTimes.size(); i++) {
            if (i >= countPages) {
                break;
            }
            tags.put(String.valueOf(tagTimes.get(i)), String.valueOf(pageNumbers.get(i)));
        }

        return tags;
    }

    /** @return 0 if succeeded; -1 if failed */
    public int addManualTag(int absTime) {
        int ret = 0;
        // reject a tag closer than 10 seconds to an existing one
        if (manualTags.size() > 0) {
            for (int i = 0; i < manualTags.size(); i++) {
                // With a tag at 30000, a new one at 38000 differs by 8000 and is rejected.
                if (Math.abs(absTime - ((Integer) manualTags.get(i)).intValue()) < 10000) {
                    return -1;
                }
            }
        }

        // The time is always kept, but its icon point is added only while the view is visible;
        // contentWidth is 0 before the first layout, which puts the icon at the left end.
        manualTags.add(absTime);
        if (getVisibility() == View.VISIBLE) {
            PointF point = new PointF();
            point.x = absTime / (float) duration * contentWidth + tagPadding + thumbWidth / 2 - tagIconWidth / 2;
            point.y = thumbHeight;
            manualTagPoints.add(point);
            invalidate();
        }

        return ret;
    }

    public String[] getManualTags() {
        // Returns null, not an empty array, when there are no manual tags.
        String[] ret = null;
        if (manualTags.size() > 0) {
            ret = new String[manualTags.size()];
            for (int i = 0; i < manualTags.size(); i++) {
                ret[i] = String.valueOf(manualTags.get(i));
            }
        }

        return ret;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Before the first layout contentWidth is 0 and nothing is built here; the first size
        // change builds the positions instead. No redraw is requested.
        if (contentWidth > 0) {
            tagRects.clear();
            int i = 0;
            for (i = 0; i < tagTimes.size(); i++) {
                float tagLeft = ((Integer) tagTimes.get(i)).intValue() / (float) this.duration * contentWidth;
                // Each bar runs to the track's right end, the same layout onSizeChanged uses.
                tagRects.add(new RectF(tagLeft + tagPadding + thumbWidth, tagTopRatio * thumbHeight, contentWidth + tagPadding, (1 - tagTopRatio) * thumbHeight));
            }

            manualTagPoints.clear();
            for (i = 0; i < manualTags.size(); i++) {
                float tagLeft = ((Integer) manualTags.get(i)).intValue() / (float) this.duration * contentWidth;
                manualTagPoints.add(new PointF(tagLeft + tagPadding + thumbWidth / 2 - tagIconWidth / 2, thumbHeight));
            }
        }
    }

    public void clear() {
        // contentWidth and the pressed state are kept, and no redraw is requested.
        duration = 0;
        undoStack.clear();
        tagRects.clear();
        tagTimes.clear();
        pageNumbers.clear();
        manualTags.clear();
        manualTagPoints.clear();
    }

    /** set editable, default is true */
    public void setEditable(boolean editable) {
        // Checked only on move events, so a drag that has already started still removes its tag on
        // release.
        this.editable = editable;
    }
}
