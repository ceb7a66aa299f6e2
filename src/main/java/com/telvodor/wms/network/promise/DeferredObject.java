/*
 * Minimal promise holding lists of done and fail callbacks and a state that starts PENDING.
 * resolve or reject stores the value, sets the state and runs the matching waiting callbacks once.
 * A callback added after settling runs at once with the stored value. Calling resolve or reject
 * again overwrites the state and value and runs whatever callbacks are waiting then.
 */
package com.telvodor.wms.network.promise;

import com.telvodor.wms.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeferredObject<T, E> implements Deferred<T, E> {

    private List<DoneCallback<T>> doneCallbackList;
    private List<FailCallback<E>> failCallbackList;

    private T resolveResult;
    private E rejectResult;
    private State state;


    public DeferredObject() {
        this.doneCallbackList = new ArrayList<>();
        this.failCallbackList = new ArrayList<>();
        this.state = State.PENDING;
    }

    @Override
    public boolean isRejected() {
        return state == State.REJECTED;
    }

    @Override
    public boolean isResolved() {
        return state == State.RESOLVED;
    }

    /**
     * Chaining returns this same object, so each then adds to the same lists instead of creating a
     * new promise.
     */
    @Override
    public Promise<T, E> then(DoneCallback<T> doneCallback) {
        this.done(doneCallback);
        return this;
    }

    @Override
    public Promise<T, E> then(DoneCallback<T> doneCallback, FailCallback<E> failCallback) {
        this.done(doneCallback);
        this.fail(failCallback);
        return this;
    }

    /**
     * When already resolved, the list was emptied at resolve time, so triggerDone runs only the
     * callback just added.
     */
    @Override
    public Promise<T, E> done(DoneCallback<T> doneCallback) {
        System.out.println("invoke done....");
        if(this.isResolved()) {
            this.doneCallbackList.add(doneCallback);
            triggerDone(resolveResult);
        }else {
            this.doneCallbackList.add(doneCallback);
        }
        return this;
    }

    @Override
    public Promise<T, E> fail(FailCallback<E> failCallback) {
        if(this.isRejected()) {
            this.failCallbackList.add(failCallback);
            triggerFail(rejectResult);
        }else {
            this.failCallbackList.add(failCallback);
        }
        return this;
    }

    @Override
    public Deferred<T, E> resolve(T resolve) {
        this.state = State.RESOLVED;
        this.resolveResult = resolve;
        triggerDone(resolve);
        return this;
    }

    @Override
    public Deferred<T, E> reject(E reject) {
        this.state = State.REJECTED;
        this.rejectResult = reject;
        triggerFail(reject);
        return this;
    }

    /**
     * The list is copied and cleared before iterating, so each callback runs at most once per
     * trigger and one that adds another callback cannot break the loop; a throwing callback is
     * logged and the rest still run.
     */
    private void triggerDone(T resolve) {
        List<DoneCallback<T>> callbacks = new ArrayList<>(doneCallbackList);
        doneCallbackList.clear();
        for (DoneCallback<T> doneCallback : callbacks) {
            try {
                doneCallback.onDone(resolve);
            } catch (Exception e) {
                Logger.log("an uncaught exception occured in an DoneCallback! e:" + e.toString());
            }
        }
    }

    /**
     * Mirrors triggerDone, but the logged message leaves out the exception.
     */
    private void triggerFail(E reject) {
        List<FailCallback<E>> callbacks = new ArrayList<>(failCallbackList);
        failCallbackList.clear();
        for (FailCallback<E> failCallback : callbacks) {
            try {
                failCallback.onFail(reject);
            } catch (Exception e) {
                Logger.log("an uncaught exception occured in an FailCallback!");
            }
        }
    }
}
