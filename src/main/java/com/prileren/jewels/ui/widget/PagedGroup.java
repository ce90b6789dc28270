/*
 * Shows one item at a time in a horizontal strip that the user drags to change pages, optionally
 * wrapping around. Items registered with addItem are drawn and hit-tested at positions derived
 * from index, spacing and the shared offset, while their stored positions are left unchanged. On
 * release, the drag listener may step index by one and shift offset by the same spacing, so
 * nothing jumps on screen. SnapAnimation then eases offset back to zero from act.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

public class PagedGroup extends Group {

    /** Index of current selected item (0-based). */
    private int index;

    private int itemHeight;
    private int spacing;

    private boolean clipped;
    private final Array<Actor> items = new Array<Actor>();

    /** If true, makes the drag operation circular. */
    private boolean circular;

    private float halfWidth;
    /**
     * Half the spacing; together with halfWidth it centres the current item's slot, which is one
     * spacing wide, in the group.
     */
    private float startOffset;

    private float friction = 0.5f;

    private final SnapAnimation snapAnimation = new SnapAnimation();
    private final PagedDragListener dragListener = new PagedDragListener();

    /**
     * Horizontal displacement in pixels of the current item from its resting place; positive when
     * dragged right and zero at rest.
     */
    private float offset;

    private Rectangle clipRect;

    private final Vector2 tmpVector = new Vector2();

    public PagedGroup() {
        this(480, 800);
    }

    public PagedGroup(int spacing, int height) {
        this(spacing, height, spacing, height);
    }

    public PagedGroup(int spacing, int height, int width, int actualHeight) {
        setSize(width, actualHeight);
        setItemSize(spacing, height);
        addListener(dragListener);
    }

    private Rectangle computeScissor(Matrix4 matrix) {
        final Rectangle tmpRect = Rectangle.tmp;
        tmpRect.set(0, 0, getWidth(), getHeight());
        if (clipRect == null)
            clipRect = new Rectangle();
        ScissorStack.calculateScissors(getStage().getCamera(), matrix, tmpRect, clipRect);
        return clipRect;
    }

    private void drawItems(Batch batch, float parentAlpha) {
        // Example: width 480 and spacing 480 give halfWidth 240 and startOffset 240, so
        // viewStartOffset equals offset. With offset 100 the counts are 1 on the left and 0 on the
        // right, so the previous and current items are drawn.
        float viewStartOffset = halfWidth + offset - startOffset;
        int leftVisibleCount = (int) Math.ceil(viewStartOffset / spacing);
        int rightVisibleCount = (int) Math.ceil((getWidth() -
                viewStartOffset - spacing) / spacing);
        for (int i = -leftVisibleCount; i <= rightVisibleCount; i++) {
            Actor item = getItem(index + i);
            if (item != null) {
                float itemPositionX = item.getX();
                // The item's own x is an offset inside its slot; it is shifted for this one draw
                // and then restored, so the shift never accumulates.
                item.setX(itemPositionX + viewStartOffset + i * spacing);
                item.draw(batch, parentAlpha);
                item.setX(itemPositionX);
            }
        }
    }

    /**
     * When circular, any index wraps into range, so -1 with 5 items gives 4; this needs at least
     * one item. Otherwise an index outside the list gives null.
     */
    private Actor getItem(int index) {
        Actor item;
        if (circular) {
            int itemIndex = index % items.size;
            if (itemIndex < 0) {
                itemIndex += items.size;
            }
            item = items.get(itemIndex);
        } else {
            if (index < 0 || index >= items.size) {
                item = null;
            } else {
                item = items.get(index);
            }
        }
        return item;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        offset = 0;
    }

    public void setItemSize(int spacing, int height) {
        this.spacing = spacing;
        itemHeight = height;
        startOffset = 0.5f * spacing;
    }

    public void addItem(Actor actor) {
        if (!items.contains(actor, true)) {
            items.add(actor);
        }
        addActor(actor);
    }

    public void setClipping(boolean b) {
        this.clipped = b;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        snapAnimation.update(delta);
    }

    /**
     * A child added this way is not in the items list; because draw calls drawItems rather than
     * drawing children, such a child is only acted on, never drawn or hit here.
     */
    @Override
    @Deprecated
    public void addActor(Actor actor) {
        super.addActor(actor);
    }

    public int getItemCount() {
        return items.size;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyTransform(batch, computeTransform());
        if (clipped) {
            Rectangle scissorRect = computeScissor(batch.getTransformMatrix());
            if (ScissorStack.pushScissors(scissorRect)) {
                drawItems(batch, parentAlpha);
                // Flushed while the scissor is still pushed so the clipped sprites render with it;
                // a false push means an empty area, and nothing is drawn.
                batch.flush();
                ScissorStack.popScissors();
            }
        } else {
            drawItems(batch, parentAlpha);
        }
        resetTransform(batch);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = null;
        if (touchable && getTouchable() == Touchable.disabled)
            return null;
        // Mirrors drawItems: item i is tested at offsetX plus i times spacing, using list
        // positions without circular wrapping.
        float offsetX = halfWidth + offset - startOffset - index * spacing;
        for (int i = 0, n = items.size; i < n; ++i) {
            Actor item = items.get(i);
            float itemPositionX = item.getX();
            item.setX(itemPositionX + offsetX + i * spacing);
            item.parentToLocalCoordinates(tmpVector.set(x, y));
            hit = item.hit(tmpVector.x, tmpVector.y, touchable);
            item.setX(itemPositionX);
            if (null != hit)
                return hit;
        }
        return (touchable && getTouchable() != Touchable.enabled) ? null : (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) ? this : null;
    }

    @Override
    protected void sizeChanged() {
        // Cached for drawItems and hit. libGDX calls this for setWidth, setSize and setBounds.
        halfWidth = 0.5f * getWidth();
    }

    private class PagedDragListener extends DragListener {

        private int button;

        private int sampleIndex;
        private float lastX;
        private long lastTime;

        private int pointer;

        /**
         * The offset at drag start; inside this listener it hides the group's startOffset field.
         */
        private float startOffset;
        private float pressX;

        private final float[] dragDistances = new float[8];
        private final long[] dragTimes = new long[8];

        /**
         * Index and offset change together, so the new current item appears where the neighbour
         * was and SnapAnimation then slides it in. Example: spacing 480 and offset -300 become
         * offset 180. Without wrapping, the last item stays current and the offset simply snaps
         * back.
         */
        private void moveNext() {
            if (circular) {
                index++;
                if (index == items.size) {
                    index = 0;
                }
                offset += spacing;
            } else if (index < items.size - 1) {
                index++;
                offset += spacing;
            }
        }

        private void movePrevious() {
            if (circular) {
                index--;
                if (index == -1) {
                    index = items.size - 1;
                }
                offset -= spacing;
            } else if (index > 0) {
                index--;
                offset -= spacing;
            }
        }

        /**
         * Sums the buffered steps and divides by their total time in seconds: eight steps of 20
         * pixels at 16 ms each give 160 / 0.128 = 1250 pixels per second. Zero total time gives 0.
         */
        private float computeVelocity() {
            float totalDistance = 0;
            long totalTime = 0;
            for (int i = 0; i < dragDistances.length; i++) {
                totalDistance += dragDistances[i];
                totalTime += dragTimes[i];
            }
            return (totalTime != 0) ? (totalDistance / (totalTime / 1000.0f)) : 0.0f;
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            final float stageX = event.getStageX();
            float dragOffset = startOffset + (stageX - pressX);
            // Without wrapping, leftLimit and rightLimit are the offsets at which the first or
            // last item reaches the centre. Movement beyond them is scaled by 1 - friction, so
            // with friction 0.5 at index 0, a 100 pixel drag to the right gives offset 50.
            if (!circular && friction != 0) {
                float leftLimit = index * spacing;
                float rightLimit = (items.size - 1 - index) * spacing;
                // A drag that starts past a limit stays damped until it crosses back, then moves
                // one to one from the limit. With friction 0.5, limit 0 and start 40, uplimit is
                // -80: moving -20 gives 30 and moving -100 gives -20.
                if (startOffset > leftLimit && friction < 1) {
                    float uplimit = (leftLimit - startOffset) / (1 - friction);
                    if (stageX - pressX > uplimit) {
                        dragOffset = startOffset + (stageX - pressX) * (1 - friction);
                    } else {
                        dragOffset = (stageX - pressX - uplimit) + leftLimit;
                    }
                } else if (startOffset < -rightLimit && friction < 1) {
                    float downlimit = (-rightLimit - startOffset) / (1 - friction);
                    if (stageX - pressX < downlimit) {
                        dragOffset = startOffset + (stageX - pressX) * (1 - friction);
                    } else {
                        dragOffset = (stageX - pressX - downlimit) + (-rightLimit);
                    }
                } else if (dragOffset > leftLimit) {
                    dragOffset = (dragOffset - leftLimit) * (1 - friction) + leftLimit;
                } else if (dragOffset < -rightLimit) {
                    dragOffset = -rightLimit + (dragOffset + rightLimit) * (1 - friction);
                }
            }

            offset = dragOffset;
            dragDistances[sampleIndex] = stageX - lastX;
            lastX = stageX;
            final long time = System.currentTimeMillis();
            dragTimes[sampleIndex] = time - lastTime;
            lastTime = time;
            sampleIndex = (sampleIndex + 1) % dragDistances.length;
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            pressX = event.getStageX();
            startOffset = offset;
            for (int i = 0; i < 8; i++) {
                dragDistances[i] = 0f;
                dragTimes[i] = 0;
            }
            sampleIndex = 0;
            lastX = event.getStageX();
            lastTime = System.currentTimeMillis();
        }

        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            // Changes page when the drag passed half a spacing, or on a flick of at least 30
            // pixels at more than 480 pixels per second in the same direction.
            if (offset > 0) {
                if (offset > spacing * 0.5f) {
                    movePrevious();
                } else if (event.getStageX() - pressX > 30
                        && computeVelocity() > 480) {
                    movePrevious();
                }
            } else if (offset < 0) {
                if (offset < -spacing * 0.5f) {
                    moveNext();
                } else if (event.getStageX() - pressX < -30
                        && computeVelocity() < -480) {
                    moveNext();
                }
            }
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            // The snap is paused only when DragListener accepts the touch, so the offset then
            // follows the finger.
            if (super.touchDown(event, x, y, pointer, button)) {
                snapAnimation.release();
                this.pointer = pointer;
                this.button = button;
                return true;
            }
            return false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            // The parent call runs first because it may end the drag and step the page; reset then
            // captures that new offset as the snap's starting point.
            super.touchUp(event, x, y, pointer, button);
            if (this.pointer == pointer && this.button == button) {
                snapAnimation.reset();
                this.pointer = -1;
                this.button = -1;
            }
        }
    }

    /**
     * Eases offset to zero over 0.4 seconds from the value captured by reset, and holds still
     * while released is set.
     */
    private class SnapAnimation {

        private float startOffset;
        private boolean released;
        private float elapsed;

        public void reset() {
            released = false;
            startOffset = offset;
            elapsed = 0;
        }

        public void update(float delta) {
            if (released || offset == 0) {
                return;
            }
            elapsed += delta;
            if (elapsed >= 0.4f) {
                offset = 0;
            } else {
                // sineOut starts fast and slows down: with startOffset 180, at 0.2 seconds f is
                // about 0.707 and offset is about 53.
                float f = Interpolation.sineOut.apply(elapsed / 0.4f);
                offset = (1 - f) * startOffset;
            }
        }

        public void release() {
            released = true;
        }
    }
}
