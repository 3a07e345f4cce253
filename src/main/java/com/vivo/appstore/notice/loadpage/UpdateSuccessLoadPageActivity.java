/*
 * Configures the shared notice load page for its update-success variant: request code 20049, a
 * presenter on UPDATE_SUCCESS_LOADPAGE, a light title bar, its own empty text, page ids "085", and
 * adapter type 89, the same value NoticeLoadPageBinder treats as its date-and-feature variant.
 */
package com.vivo.appstore.notice.loadpage;

import app.install.guide.BasePresenter;

import appstore.contract.SearchCallback;

import com.vivo.appstore.R;
import com.vivo.appstore.model.ManageModelFactory;

public class UpdateSuccessLoadPageActivity extends BaseNoticeLoadPageActivity {

    @Override
    public int getRequestCode() {
        return 20049;
    }

    @Override
    public SearchCallback createPresenter() {
        return new BasePresenter(this, ManageModelFactory.Task.UPDATE_SUCCESS_LOADPAGE);
    }

    @Override
    public void initBackground() {
        getTitleBar().setBackgroundResource(R.drawable.card_bg_light_mode);
        getTitleBar().setTitleStyle(1, getString(2131690635));
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.loadPage_empty_success_text;
    }

    @Override
    public int getAdapterType() {
        return 89;
    }

    @Override
    public String getPageId() {
        return "085";
    }

    @Override
    public String getPageVisitEventId() {
        return "085|001|28|010";
    }

}
