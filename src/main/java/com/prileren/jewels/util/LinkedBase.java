/*
 * Base of an intrusive singly linked list: nodes carry their own next link and the list keeps only
 * head. LinkedBaseNode implements Pool.Poolable, so freeing a node to a libGDX Pool clears its
 * link, while clear() drops head without touching any links.
 */
package com.prileren.jewels.util;

import com.badlogic.gdx.utils.Pool;

public class LinkedBase<T extends LinkedBase.Linkable<T>> {

    protected T head;

    public void clear() {
        head = null;
    }

    public T getHead() {
        return head;
    }

    public interface Linkable<T extends Linkable<T>> {

        T getNext();

        void setNext(T node);
    }

    public static abstract class LinkedBaseNode<T extends LinkedBaseNode<T>>
            implements Pool.Poolable, LinkedBase.Linkable<T> {

        private T next;

        public T getNext() {
            return next;
        }

        public void reset() {
            next = null;
        }

        public void setNext(T node) {
            next = node;
        }
    }
}
