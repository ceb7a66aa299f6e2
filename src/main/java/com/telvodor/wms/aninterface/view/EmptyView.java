/*
 * Adds nothing to BaseView, for screens that need only the base callbacks.
 */
package com.telvodor.wms.aninterface.view;

public interface EmptyView extends BaseView {
}
