/*
 * Marker view interface that adds no methods to BaseView.
 */
package com.daldevel.f4c.view.newmessage;

import com.daldevel.f4c.view.BaseView;

public interface NewMessageView extends BaseView {
}
