package com.ibm.serviceagent.utils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Blocking first-in first-out queue of objects shared between threads, optionally bounded.
 */
public class Queue {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    private LinkedList elements;
    private int capacity;

    /**
     * Creates a queue.
     * @param capacity the maximum number of elements, or -1 for no limit
     */
    public Queue(int capacity) {
        this.capacity = capacity;
        elements = new LinkedList();
    }

    /**
     * Appends the object, waiting while the queue is full.
     * @throws InterruptedException if interrupted while waiting
     */
    public synchronized void add(Object o) throws InterruptedException {
        // A negative capacity, such as -1, turns the bound off. The condition is checked again
        // after every wake-up, because notifyAll wakes all waiting threads and another one may
        // have filled the queue first.
        while (capacity >= 0 && elements.size() >= capacity) {
            wait();
        }
        elements.addLast(o);
        // Adders and removers wait on the same monitor, so notifyAll is used; notify might wake
        // only another blocked adder and leave a remover waiting.
        notifyAll();
    }

    /**
     * Removes the first object, waiting while the queue is empty.
     * @throws InterruptedException if interrupted while waiting
     */
    public synchronized Object remove() throws InterruptedException {
        while (elements.isEmpty()) {
            wait();
        }
        Object o = elements.removeFirst();
        notifyAll();
        return o;
    }

    /**
     * Removes all objects without waiting.
     * @return the removed objects in order, empty if the queue was empty
     */
    public synchronized ArrayList removeAll() throws InterruptedException {
        ArrayList list = new ArrayList(elements);
        elements.clear();
        // Wakes adders that were blocked on a full queue.
        notifyAll();
        return list;
    }
}
