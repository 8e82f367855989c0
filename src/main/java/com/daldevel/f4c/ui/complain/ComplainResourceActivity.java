/*
 * Wires the complaint-resource screen to a ComplainPresenter with a ComplainResourceModel and sets
 * its page name. A static launcher passes the report url in the "report_url" extra.
 */
package com.daldevel.f4c.ui.complain;

import android.app.Activity;
import android.content.Intent;

import com.daldevel.f4c.presenter.complain.ComplainPresenter;
import com.daldevel.f4c.processor.complain.ComplainResourceModel;

public class ComplainResourceActivity extends com.daldevel.f4c.view.complain.ComplainResourceActivity{

    @Override
    protected void initView() {
        // The presenter is not stored here; it receives this activity in its constructor.
        new ComplainPresenter(this,new ComplainResourceModel());
        setPageName("投诉资源");
    }

    public static void startActivity(Activity activity,String reportUrl){
        Intent intent = new Intent(activity,ComplainResourceActivity.class);
        intent.putExtra("report_url",reportUrl);
        activity.startActivity(intent);
    }
}
