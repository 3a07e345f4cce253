/*
 * Reads and writes privacy and terms agreement records through a system content provider at a
 * fixed URI. getAgreeState queries the newest record of each of two record types and combines them
 * into one PrivacyAgreementState, which counts as agreed only when both records carry a nonzero
 * agree value. saveAbeRecords turns each PolicyAbeRecord into a row and inserts it on the default
 * thread pool, so callers return before any write happens. Query and insert failures are logged,
 * not thrown.
 */
package app.common;

import app.task.ThreadPools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IoUtils;

import java.util.List;

public class PolicyAbeManager {
    private static final String TAG = "PolicyAbeManager";
    /**
     * Every query and insert goes to this provider; if it is absent, the query returns no cursor
     * and records keep their zero defaults.
     */
    private static final Uri ABE_URI = Uri.parse("content://com.vivo.abe.user.conset.record.provider");
    /**
     * Column that receives PolicyAbeRecord.flag on insert; saveAbeRecords removes it from the
     * values again when the first insert returns null.
     */
    private static String stateColumn = "state";

    static String getStateColumn() {
        return stateColumn;
    }

    /**
     * 查询ABE隐私协议的同意状态
     *
     * @return PrivacyAgreementState
     */
    public static PrivacyAgreementState getAgreeState() {
        // The type-14000 record supplies privacyVersion and the type-14080 record supplies
        // userVersion. A type with no row keeps version 0 and agree 0, which alone makes agreed
        // false; for example, privacy agree 1 with no terms row gives agreed false, with
        // privacyVersion taken from the row.
        PolicyAbeRecord policyPriv = queryAbeRecord(String.valueOf(14000));
        PolicyAbeRecord policyUser = queryAbeRecord(String.valueOf(14080));
        PrivacyAgreementState privacyAgreementState = new PrivacyAgreementState();
        privacyAgreementState.userVersion = policyUser.version;
        privacyAgreementState.privacyVersion = policyPriv.version;
        boolean agree = policyUser.agree != 0 && policyPriv.agree != 0;
        privacyAgreementState.agreed = agree;
        return privacyAgreementState;
    }

    /**
     * 查询ABE最新的隐私/用户协议的同意状态
     *
     * @param type 协议类别
     * @return PolicyAbeRecord
     */
    private static PolicyAbeRecord queryAbeRecord(String type) {
        // Fills only version and agree from the newest matching row and leaves the other fields at
        // their defaults. The selection limits rows to the given type and this app's package, and
        // sorting by _id descending with LIMIT 1 in the sort clause picks the latest row. With no
        // row, a null cursor or a missing column, the record keeps version 0 and agree 0. Both
        // columns are read before either is assigned, so a missing agree column also leaves
        // version at 0.
        ContentResolver contentResolver = AppStoreApplication.getAppContext().getContentResolver();
        PolicyAbeRecord record = new PolicyAbeRecord();
        Cursor cursor = null;
        try {
            String selection = "type = ? AND package_name = ?";
            String[] selectionArgs = {type, "com.vivo.appstore"};
            String orderBy = "_id DESC LIMIT 1";
            cursor = contentResolver.query(ABE_URI, null, selection, selectionArgs, orderBy, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
                    int agree = cursor.getInt(cursor.getColumnIndexOrThrow("agree"));
                    record.version = version;
                    record.agree = agree;
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "query error:", e);
        } finally {
            if (cursor != null) {
                // Runs in finally, so the cursor is released on success, on empty results and
                // after exceptions alike.
                IoUtils.close(cursor);
            }
        }
        return record;
    }

    /**
     * 保存需要上报的ABE协议信息
     *
     * @param records List<PolicyAbeRecord>
     */
    public static void saveAbeRecords(List<PolicyAbeRecord> records) {
        // A null or empty list returns without scheduling work. The list is iterated later on a
        // pool thread, so the caller must not change it after this call.
        if (GeneralUtils.isEmpty(records)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = AppStoreApplication.getAppContext().getContentResolver();
                if (contentResolver == null) {
                    return;
                }
                // Each record gets its own try, so one failing insert does not stop the rest.
                for (PolicyAbeRecord policyAgree : records) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", policyAgree.packageName);
                    values.put("version", policyAgree.version);
                    values.put("timestamp", policyAgree.timestamp);
                    values.put("type", policyAgree.type);
                    values.put("timezone", policyAgree.timezone);
                    values.put("agree", policyAgree.agree);
                    values.put(getStateColumn(), policyAgree.flag);
                    try {
                        Uri result = contentResolver.insert(ABE_URI, values);
                        // A null Uri means no row was inserted; one retry is made without the
                        // state column, and only a second null is logged as a failure.
                        if (result == null) {
                            values.remove(getStateColumn());
                            result = contentResolver.insert(ABE_URI, values);
                            if (result == null) {
                                AppLog.logError(TAG, "insert abe fail.");
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logErrorException(TAG, "insert error:", e);
                    }
                }
                AppLog.logDebugWithTag(TAG, "save end.");
            }
        });
    }
}
