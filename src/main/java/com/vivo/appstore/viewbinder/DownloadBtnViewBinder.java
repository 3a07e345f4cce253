/*
 * Binder whose bind and view-setup steps do nothing; its constructor passes null to the parent
 * constructor.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;

public class DownloadBtnViewBinder extends BaseViewBinder {
        @Override
        protected void bindData(Object data) {

        }

        @Override
        protected void initViews(View view) {

        }

        protected DownloadBtnViewBinder() {
            super(null);
        }
    }
