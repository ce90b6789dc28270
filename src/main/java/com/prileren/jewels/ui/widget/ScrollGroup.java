/*
 * Scrolls a vertical stack of children by moving an inner content group, which receives every
 * child added through this group. The scroll position is measured from the top: 0 shows the
 * content's top edge at the group's top, and the maximum shows its bottom edge. A drag listener
 * moves the content directly within those bounds. On release it hands its measured velocity to
 * FlingAnimation, which act advances until it stops.
 */
package com.prileren.jewels.ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.SnapshotArray;

public class ScrollGroup extends Group {

    /**
     * Holds all children; the child-management overrides below forward here, so getChildren and
     * findActor also see content's children.
     */
    private final Group content = new Group();
    private final FlingAnimation flingAnimation = new FlingAnimation();
    private final ScrollDragListener dragListener = new ScrollDragListener();

    private boolean clipEnabled = true;
    private final Rectangle cullingArea = new Rectangle();
    private Rectangle scissorBounds;

    public ScrollGroup() {
        content.setCullingArea(cullingArea);
        // Uses the parent method because addActor here forwards to content.
        super.addActor(content);
        addListener(dragListener);
    }

    private Rectangle computeScissor(Matrix4 matrix) {
        final Rectangle tmpRect = Rectangle.tmp;
        tmpRect.set(0, 0, getWidth(), getHeight());
        if (scissorBounds == null)
            scissorBounds = new Rectangle();
        ScissorStack.calculateScissors(getStage().getCamera(), matrix, tmpRect, scissorBounds);
        return scissorBounds;
    }

    /**
     * Keeps a scroll value between 0 and getMaxScroll, so dragging and flinging never move past
     * either end.
     */
    private float clampScroll(float scrollY) {
        float maxY = getMaxScroll();
        if (scrollY < 0)
            scrollY = 0;
        else if (scrollY > maxY)
            scrollY = maxY;
        return scrollY;
    }

    // How far the top edge of the content lies above the top edge of this group.
    private float getScrollY() {
        return content.getY() + content.getHeight() - getHeight();
    }

    private float getMaxScroll() {
        return Math.max(0, getContentHeight() - getHeight());
    }

    /**
     * Inverse of getScrollY: with group height 800 and content height 2000, scroll 0 puts content
     * at y -1200 and scroll 1200 puts it at 0.
     */
    private void setScrollY(float scrollY) {
        content.setY(getHeight() + scrollY - content.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        flingAnimation.step(delta);
    }

    @Override
    public void addActor(Actor actor) {
        content.addActor(actor);
    }

    @Override
    public void addActorAfter(Actor actorAfter, Actor actor) {
        content.addActorAfter(actorAfter, actor);
    }

    @Override
    public void addActorAt(int index, Actor actor) {
        content.addActorAt(index, actor);
    }

    @Override
    public void addActorBefore(Actor actorBefore, Actor actor) {
        content.addActorBefore(actorBefore, actor);
    }

    @Override
    public void clear() {
        content.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyTransform(batch, computeTransform());
        // In content coordinates the group's bottom edge lies at minus content's y, so this
        // rectangle is the visible window and content skips children outside it.
        cullingArea.set(0, -content.getY(), getWidth(), getHeight());
        if (clipEnabled) {
            final Rectangle scissorRect = computeScissor(batch.getTransformMatrix());
            if (ScissorStack.pushScissors(scissorRect)) {
                // With transform on, drawChildren draws content in the coordinates just applied
                // rather than offsetting it by this group's position a second time.
                setTransform(true);
                drawChildren(batch, parentAlpha);
                // Flushed before popping so the clipped sprites render with the scissor still
                // active.
                batch.flush();
                ScissorStack.popScissors();
            }
        } else {
            setTransform(true);
            drawChildren(batch, parentAlpha);
        }
        resetTransform(batch);
    }

    @Override
    public Actor findActor(String name) {
        return content.findActor(name);
    }

    @Override
    public SnapshotArray<Actor> getChildren() {
        return content.getChildren();
    }

    public float getContentHeight() {
        return content.getHeight();
    }

    /**
     * Refuses points outside the group so scrolled-out children cannot be touched.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return x >= 0 && x < getWidth() && y >= 0
                && y < getHeight() ? super.hit(x, y, touchable) : null;
    }

    public boolean isDragging() {
        return dragListener.isDragging();
    }

    @Override
    public boolean removeActor(Actor actor) {
        return content.removeActor(actor);
    }

    /**
     * The content's y depends on the group height, so the scroll from the top is read first and
     * reapplied after the resize.
     */
    @Override
    public void setHeight(float height) {
        final float scrollY = getScrollY();
        super.setHeight(height);
        setScrollY(scrollY);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // libGDX sets the size directly here, so the height goes through setHeight to keep the scroll.
        super.setBounds(x, y, width, getHeight());
        setHeight(height);
    }

    /**
     * Likewise keeps the top-based scroll position while the content height changes.
     */
    public void setContentHeight(float height) {
        final float scrollY = getScrollY();
        content.setHeight(height);
        setScrollY(scrollY);
    }

    /**
     * A percent of 0 shows the top and 1 shows the bottom; any running fling is cancelled.
     */
    public void scrollToPercent(float percent) {
        setScrollY(getMaxScroll() * percent);
        flingAnimation.stop();
    }

    @Override
    public boolean swapActor(int first, int second) {
        return content.swapActor(first, second);
    }

    @Override
    public boolean swapActor(Actor first, Actor second) {
        return content.swapActor(first, second);
    }

    /**
     * Tracks vertical drags and records the distance and time of the last eight steps for the
     * fling velocity.
     */
    private class ScrollDragListener extends DragListener {

        private int button;

        private int sampleIndex;
        private float lastY;
        private long lastTime;

        private int pointer;

        private float startY;
        private float pressY;

        private final float[] dragDistances = new float[8];
        private final long[] dragTimes = new long[8];

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            final float stageY = event.getStageY();
            // Dragging upward raises stageY and so the scroll, which moves the content up; the
            // result is clamped, so the content never moves past either end.
            float dragOffset = startY + (stageY - pressY);

            final float clampedY = clampScroll(dragOffset);
            setScrollY(clampedY);

            dragDistances[sampleIndex] = stageY - lastY;
            lastY = stageY;
            final long time = System.currentTimeMillis();
            dragTimes[sampleIndex] = time - lastTime;
            lastTime = time;
            sampleIndex = (sampleIndex + 1) % dragDistances.length;
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
            pressY = event.getStageY();
            startY = getScrollY();
            for (int i = 0; i < 8; i++) {
                dragDistances[i] = 0.0f;
                dragTimes[i] = 0;
            }
            sampleIndex = 0;
            lastY = event.getStageY();
            lastTime = System.currentTimeMillis();
        }

        /**
         * Average velocity in pixels per second over the buffered steps, or 0 if no time was
         * recorded; e.g. eight steps of 25 pixels at 16 ms each give 200 / 0.128 = 1562.5.
         */
        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer) {
            float totalDistance = 0.0f;
            long totalTime = 0;
            for (int i = 0, n = dragDistances.length; i < n; i++) {
                totalDistance += dragDistances[i];
                totalTime += dragTimes[i];
            }
            final float averageVelocity = (totalTime != 0) ? (totalDistance / (totalTime / 1000.0f)) : 0.0f;
            flingAnimation.start(averageVelocity);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            // Accepting a touch pauses any fling so the content stays under the finger.
            if (super.touchDown(event, x, y, pointer, button)) {
                flingAnimation.grab();
                this.pointer = pointer;
                this.button = button;
                return true;
            }
            return false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            // The parent call first ends the drag, which starts a fling, and endDrag then clears
            // dragging. After a tap without a drag, a paused fling resumes because its velocity is
            // kept.
            super.touchUp(event, x, y, pointer, button);
            if (this.pointer == pointer && this.button == button) {
                flingAnimation.endDrag();
                this.pointer = -1;
                this.button = -1;
            }
        }
    }

    /**
     * Eases the scroll from startScroll toward startScroll plus velocity over 0.4 seconds,
     * clamping every frame; act steps it only while not dragging.
     */
    private class FlingAnimation {

        private float velocity;
        private float startScroll;
        private boolean dragging;
        private float elapsed;

        public void start(float average) {
            dragging = false;
            startScroll = getScrollY();
            // The averaged drag velocity divided by 5 becomes the total fling distance: 1500
            // pixels per second moves 300 pixels.
            velocity = average / 5.0f;
            elapsed = 0;
        }

        public void stop() {
            velocity = 0.0f;
        }

        public void endDrag() {
            dragging = false;
        }

        public void grab() {
            dragging = true;
        }

        public void step(float delta) {
            if (!dragging && velocity != 0) {
                elapsed += delta;
                if (elapsed < 0.4f) {
                    final float relativeTime =
                            Interpolation.sineOut.apply(
                                    elapsed / 0.4f);
                    // sineOut slows the motion toward the end: at 0.2 seconds a 300 pixel fling
                    // has covered about 212.
                    float scrollY = startScroll + relativeTime * velocity;
                    scrollY = clampScroll(scrollY);
                    setScrollY(scrollY);
                } else {
                    // The final step lands exactly on the target and clears velocity, which ends
                    // the fling.
                    float scrollY = startScroll + velocity;
                    scrollY = clampScroll(scrollY);
                    setScrollY(scrollY);
                    velocity = 0;
                }
            }
        }
    }
}
