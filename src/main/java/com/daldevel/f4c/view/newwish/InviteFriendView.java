/*
 * Contract for a screen that receives a downloaded invite-friend bean through loadData.
 */
package com.daldevel.f4c.view.newwish;

import com.daldevel.f4c.processor.bean.InviteFriendDownloadBean;
import com.daldevel.f4c.view.BaseView;

public interface InviteFriendView extends BaseView {
    void loadData(InviteFriendDownloadBean download);
}
