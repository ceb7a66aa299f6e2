/*
 * Declares no members; implementers supply only the LifecycleView methods.
 */
package com.telvodor.wms.presenter;

public interface PrintView extends LifecycleView {
}
