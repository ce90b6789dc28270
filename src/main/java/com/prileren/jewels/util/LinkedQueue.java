/*
 * Adds a tail and a previous link to LinkedBase, giving a doubly linked FIFO. append resets the
 * node's next and previous before linking it, so nodes can be appended again after clear() without
 * stale links. poll detaches the head by clearing the new head's previous but leaves the polled
 * node's next as it was.
 */
package com.prileren.jewels.util;

public class LinkedQueue<T extends LinkedQueue.QueueLinkable<T>> extends LinkedBase<T> {

    protected T tail;

    public void append(T node) {
        final T t = tail;
        node.setNext(null);
        node.setPrevious(t);
        tail = node;
        if (t == null) {
            head = node;
        } else {
            t.setNext(node);
        }
    }

    @Override
    public void clear() {
        head = null;
        tail = null;
    }

    public T poll() {
        final T node = head;
        if (node != null) {
            head = node.getNext();
            if (head == null) {
                tail = null;
            } else {
                head.setPrevious(null);
            }
        }
        return node;
    }

    public interface QueueLinkable<T extends QueueLinkable<T>>
            extends LinkedBase.Linkable<T> {

        void setPrevious(T node);
    }

    public static abstract class QueueLinkNode<T extends QueueLinkNode<T>>
            extends LinkedBaseNode<T> implements QueueLinkable<T> {

        private T previous;

        public T getPrevious() {
            return previous;
        }

        public void reset() {
            super.reset();
            previous = null;
        }

        public void setPrevious(T node) {
            previous = node;
        }
    }
}
