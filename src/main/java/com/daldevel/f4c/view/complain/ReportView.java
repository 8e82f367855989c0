/*
 * A marker view interface for ReportActivity that adds nothing to BaseView.
 */
package com.daldevel.f4c.view.complain;

import com.daldevel.f4c.view.BaseView;

public interface ReportView extends BaseView {}
