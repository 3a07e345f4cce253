package com.vivo.appstore.install.profile.installer;

import androidx.annotation.Nullable;

/** Result codes of a profile install, as DeviceProfileWriter reports them. */
public interface ProfileInstallerCallbacks {

  int RESULT_INSTALL_SUCCESS = 1;
  int RESULT_UNSUPPORTED_ART_VERSION = 3;
  int RESULT_NOT_WRITABLE = 4;
  int RESULT_DESIRED_FORMAT_UNSUPPORTED = 5;
  int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
  int RESULT_IO_EXCEPTION = 7;

  interface ResultCallback {
    void onResultReceived(int code, @Nullable Object data);
  }
}
