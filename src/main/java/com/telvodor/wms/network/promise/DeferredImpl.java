/*
 * Holds one outcome and two lists of waiting callbacks. resolve or reject sets the state, stores
 * the value, and runs the matching list. A callback added after settling runs at once with the
 * stored value. Every run copies and then clears its list, so each stored callback is called once.
 * A callback that throws is logged, and the callbacks after it still run. Callbacks of the side
 * that did not happen stay stored.
 */
package com.telvodor.wms.network.promise;

import com.telvodor.wms.base.log.JournalLogger;

import java.util.ArrayList;
import java.util.List;

public class DeferredImpl<T, E> implements Deferred<T, E> {

    /**
     * Written only by resolve. addDoneCallback reads it to answer callbacks that arrive late.
     */
    private T resolvedValue;
    private E rejectedValue;

    private List<DoneCallback<T>> doneCallbacks;
    private List<FailCallback<E>> failCallbacks;

    /**
     * Starts as PENDING. It changes only in resolve or reject.
     */
    private State state;

    public DeferredImpl() {
        doneCallbacks = new ArrayList<>();
        failCallbacks = new ArrayList<>();

        state = State.PENDING;
    }

    private void notifyDoneCallbacks(T value) {
        // Looping over a copy lets a callback add more handlers while the loop runs without a
        // ConcurrentModificationException. Clearing first keeps a handler from running twice.
        List<DoneCallback<T>> callbacks = new ArrayList<>(doneCallbacks);
        doneCallbacks.clear();

        for (DoneCallback<T> doneallback : callbacks) {
            try {
                doneallback.onDone(value);
            } catch (Exception e) {
                JournalLogger.log("an uncaught exception occured in an DoneCallback! e:" + e.toString());
            }
        }
    }

    private void notifyFailCallbacks(E veto) {
        List<FailCallback<E>> callbacks = new ArrayList<>(failCallbacks);
        failCallbacks.clear();
        for (FailCallback<E> failCallback : callbacks) {
            try {
                failCallback.onFail(veto);
            } catch (Exception e) {
                JournalLogger.log("an uncaught exception occured in an FailCallback!:" + e.toString());
            }
        }
    }

    @Override
    public Promise<T, E> addDoneCallback(DoneCallback<T> handler) {
        System.out.println("invoke done....");
        // When the promise is already resolved, the list is empty after the earlier run, so
        // flushing it calls just this handler with the stored value.
        if (isResolved()) {
            doneCallbacks.add(handler);
            notifyDoneCallbacks(resolvedValue);
        } else {
            // While pending, or after a rejection, the handler waits for a later resolve call.
            doneCallbacks.add(handler);
        }

        return this;
    }

    @Override
    public Promise<T, E> then(DoneCallback<T> handler) {
        // Does the same as addDoneCallback and returns the same instance.
        addDoneCallback(handler);
        return this;
    }

    @Override
    public Promise<T, E> addFailCallback(FailCallback<E> handler) {
        // Works like addDoneCallback: a late handler runs at once with the stored rejection.
        if (isRejected()) {
            failCallbacks.add(handler);
            notifyFailCallbacks(rejectedValue);
        } else {
            failCallbacks.add(handler);
        }

        return this;
    }

    public boolean isRejected() {
        return state == State.REJECTED;
    }

    public boolean isResolved() {
        return state == State.RESOLVED;
    }

    /**
     * Will reject the promise with the supplied veto.
     * Reject the promise with the given veto
     *
     * @param veto The veto which will be passed to all fail handlers
     */
    public Deferred<T, E> reject(E veto) {
        // The state is set before notifying, so a handler added during the notification sees
        // REJECTED and runs at once.
        state = State.REJECTED;
        rejectedValue = veto;
        notifyFailCallbacks(rejectedValue);
        return this;
    }

    /**
     * Will resolve the promise with the supplied resolve.
     * Resolve the promise with the given resolve.
     *
     * @param resolve The resolve for the promise.
     */
    public Deferred<T, E> resolve(T resolve) {
        // Resolves in the same order as reject: state, then value, then callbacks.
        state = State.RESOLVED;
        resolvedValue = resolve;
        notifyDoneCallbacks(resolvedValue);
        return this;
    }
}
