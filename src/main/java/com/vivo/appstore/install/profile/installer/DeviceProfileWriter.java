package com.vivo.appstore.install.profile.installer;

import android.os.Build;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an app's baseline profile (baseline.prof, beside its metadata baseline.profm) into the
 * profile file that ART reads for the app. A profile already in the version this device's ART
 * reads is written as it is; one in another version is reported as unsupported and not written.
 * Each outcome reaches the callback with one of the ProfileInstallerCallbacks codes.
 */
public class DeviceProfileWriter {

  private static final int HEADER_SIZE = 8;

  private final File mBaseProf;
  private final File mBaseProfM;
  private final ProfileInstallerCallbacks.ResultCallback mCallback;
  private final String mApkName;
  private final String mProfileSource;
  private final String mProfileMetaSource;
  private final File mCurProfile;
  private byte[] mProfile;
  private boolean mReady;

  public DeviceProfileWriter(File baseProf, File baseProfM,
      ProfileInstallerCallbacks.ResultCallback callback, String apkName, String profileSource,
      String profileMetaSource, File curProfile) {
    mBaseProf = baseProf;
    mBaseProfM = baseProfM;
    mCallback = callback;
    mApkName = apkName;
    mProfileSource = profileSource;
    mProfileMetaSource = profileMetaSource;
    mCurProfile = curProfile;
  }

  /** ART reads app profiles that others write from Android 7 to 14, when the file is writable. */
  public boolean deviceAllowsProfileInstallerAotWrites() {
    if (desiredVersion() == null) {
      result(ProfileInstallerCallbacks.RESULT_UNSUPPORTED_ART_VERSION, Build.VERSION.SDK_INT);
      return false;
    }
    File parent = mCurProfile.getParentFile();
    boolean writable = mCurProfile.exists() ? mCurProfile.canWrite() : parent != null && parent.canWrite();
    if (!writable) {
      result(ProfileInstallerCallbacks.RESULT_NOT_WRITABLE, null);
      return false;
    }
    return true;
  }

  public DeviceProfileWriter read() {
    if (!mBaseProf.exists()) {
      result(ProfileInstallerCallbacks.RESULT_BASELINE_PROFILE_NOT_FOUND, mApkName + "/" + mProfileSource);
      return this;
    }
    try {
      mProfile = readAll(mBaseProf);
    } catch (IOException e) {
      result(ProfileInstallerCallbacks.RESULT_IO_EXCEPTION, e);
    }
    return this;
  }

  /** Keeps the profile when its version is the one this device reads. */
  public DeviceProfileWriter transcodeIfNeeded() {
    if (mProfile == null) {
      return this;
    }
    byte[] desired = desiredVersion();
    if (mProfile.length < HEADER_SIZE || desired == null
        || !Arrays.equals(Arrays.copyOfRange(mProfile, 4, HEADER_SIZE), desired)) {
      result(ProfileInstallerCallbacks.RESULT_DESIRED_FORMAT_UNSUPPORTED,
          mBaseProfM.exists() ? mProfileMetaSource : null);
      return this;
    }
    mReady = true;
    return this;
  }

  public boolean write() {
    if (!mReady) {
      return false;
    }
    try (OutputStream out = new FileOutputStream(mCurProfile)) {
      out.write(mProfile);
    } catch (IOException e) {
      result(ProfileInstallerCallbacks.RESULT_IO_EXCEPTION, e);
      return false;
    }
    result(ProfileInstallerCallbacks.RESULT_INSTALL_SUCCESS, null);
    return true;
  }

  /** The profile version that this device's ART reads, or null where none can be installed. */
  @Nullable
  private static byte[] desiredVersion() {
    int sdk = Build.VERSION.SDK_INT;
    if (sdk < 24 || sdk > 34) {
      return null;
    }
    String version = sdk >= 31 ? "015" : sdk >= 28 ? "010" : sdk == 27 ? "009" : sdk == 26 ? "005" : "001";
    return new byte[] {(byte) version.charAt(0), (byte) version.charAt(1), (byte) version.charAt(2), 0};
  }

  private void result(int code, @Nullable Object data) {
    mCallback.onResultReceived(code, data);
  }

  private static byte[] readAll(File file) throws IOException {
    try (InputStream in = new FileInputStream(file)) {
      byte[] bytes = new byte[(int) file.length()];
      int off = 0;
      while (off < bytes.length) {
        int n = in.read(bytes, off, bytes.length - off);
        if (n < 0) {
          break;
        }
        off += n;
      }
      return off == bytes.length ? bytes : Arrays.copyOf(bytes, off);
    }
  }
}
