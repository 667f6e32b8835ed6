/*
 * Keeps a linked list of distinct elements in ascending natural order. add skips elements already
 * present, appends the new one, sorts a snapshot array and writes it back over the list. The other
 * overrides take the instance lock and then delegate to LinkedList.
 */
package com.drateto.core.permission;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 所有的權限都保留在PermisArrays<E>這個佇列中, 提供新增、移除, 在add()時會同時將佇列維持排序.
 */
public class PermisArrays<E> extends LinkedList<E> {

    @Override
    public synchronized boolean add(E e) {
        // Duplicates are judged by equals and still return true, so a caller cannot tell an insert
        // from a no-op.
        if (super.contains(e)) {
            return true;
        }

		/*add object first*/
        super.add(e);

		/*sort*/
        Object[] array = super.toArray();
        // Arrays.sort on Object[] needs elements that are Comparable with each other; otherwise it
        // throws ClassCastException after the element has already been appended.
        Arrays.sort(array);

		/*set value by index*/
        int index = 0;
        ListIterator<E> it = super.listIterator();
        while (it.hasNext()) {
            it.next();
            it.set((E) array[index]);
            index++;
        }
        return true;
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized boolean contains(Object o) {
        return super.contains(o);
    }

    @Override
    public synchronized E get(int index) {
        return super.get(index);
    }

    @Override
    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public synchronized E remove(int index) {
        return super.remove(index);
    }

    @Override
    public synchronized boolean remove(Object object) {
        return super.remove(object);
    }
}
