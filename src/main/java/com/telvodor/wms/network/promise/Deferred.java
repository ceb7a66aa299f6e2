/*
 * Marks a promise that its holder can also settle; it declares no members of its own.
 */
package com.telvodor.wms.network.promise;

public interface Deferred<T, E> extends Promise<T, E> {
}
