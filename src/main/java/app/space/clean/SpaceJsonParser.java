/*
 * Converts a list of cleanup tree nodes to a JSON object holding a "trashList" array, and back.
 * toJson writes one object per node under fixed keys, and fromJson reads the same keys into new
 * Node instances, so the two methods must change together. The working JSON objects live in fields
 * shared by both methods, so one instance should serve one call at a time.
 */
package app.space.clean;

import android.text.TextUtils;

import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 空间清理节点列表与JSON字符串之间的转换
public class SpaceJsonParser {
    /**
     * Scratch state, overwritten on each toJson or fromJson call.
     */
    private JSONArray trashArray;
    private JSONObject nodeJson;
    private JSONObject rootJson;
    private String jsonText;

    /**
     * Elements that fail to read as strings are logged and skipped, so the result can be shorter
     * than the array.
     */
    private List<String> parseStringList(JSONArray array) {
        List<String> val = new ArrayList<>();
        for (int i = 0, len = array.length(); i < len; i++) {
            try {
                val.add(array.getString(i));

            } catch (Exception e) {
                AppLog.logErrorException("SpaceJsonParserUtils", "Str to JSONArray", e);
            }
        }
        return val;
    }

    /**
     * A null list becomes an empty array, which fromJson reads back as an empty list.
     */
    private JSONArray toJsonArray(List<String> paths) {
        JSONArray array = new JSONArray();
        if (paths != null) {
            for (int k = 0, len = paths.size(); k < len; k++) {
                array.put(paths.get(k));
            }
        }
        return array;
    }

    /**
     * node转str
     */
    public String toJson(List<Node> nodeList) {

        trashArray = new JSONArray();
        rootJson = new JSONObject();
        // nodeList must be non-null. A node whose fields fail to serialise is logged and left out
        // of the array, while later nodes are still added.
        for (int i = 0; i < nodeList.size(); i++) {
            nodeJson = new JSONObject();
            try {
                nodeJson.put("mId", nodeList.get(i).id);
                nodeJson.put("mPid", nodeList.get(i).pid);
                nodeJson.put("mCarefulLevel", nodeList.get(i).carefulLevel);
                // Null or empty strings are written as "" so that the key is present for
                // fromJson's getString.
                nodeJson.put("mCategory", TextUtils.isEmpty(nodeList.get(i).getCategory()) ? "" : nodeList.get(i).getCategory());
                nodeJson.put("mName", TextUtils.isEmpty(nodeList.get(i).name) ? "" : nodeList.get(i).name);
                nodeJson.put("mPackageName", TextUtils.isEmpty(nodeList.get(i).packageName) ? "" : nodeList.get(i).packageName);
                nodeJson.put("mSize", nodeList.get(i).sizeBytes);
                nodeJson.put("mType", nodeList.get(i).type);
                // Several keys differ from the node field names: extra goes under mVersionName,
                // group under mCheck, extraFlag under mInstallStatus, isPrivate under mIsNeedIcon
                // and size under mPathMemorySize.
                nodeJson.put("mVersionName", TextUtils.isEmpty(nodeList.get(i).extra) ? "" : nodeList.get(i).extra);
                nodeJson.put("mCheck", nodeList.get(i).group);
                nodeJson.put("mAllPath", toJsonArray(nodeList.get(i).paths));
                nodeJson.put("mInstallStatus", nodeList.get(i).extraFlag);
                nodeJson.put("mIsNeedIcon", nodeList.get(i).isPrivate);
                nodeJson.put("mIsSystemCache", nodeList.get(i).systemCache);
                nodeJson.put("mPathMemorySize", nodeList.get(i).size);
                trashArray.put(nodeJson);
            } catch (Exception e) {
                AppLog.logErrorException("SpaceJsonParserUtils", "空间清理缓存 转str", e);
            }
        }
        try {
            rootJson.put("trashList", trashArray);
        } catch (Exception e) {
            AppLog.logErrorException("SpaceJsonParserUtils", "读取空间清理缓存组装 str", e);
        }
        jsonText = rootJson.toString();
        return jsonText;
    }

    /**
     * 读取空间清理缓存
     */
    public List<Node> fromJson(String json) {
        List<Node> nodeList = new ArrayList<>();
        try {
            // A missing key, a wrong type or malformed text stops parsing. Nodes already added are
            // returned and the rest are dropped, and null or invalid input yields an empty list.
            rootJson = new JSONObject(json);
            trashArray = rootJson.getJSONArray("trashList");
            for (int i = 0; i < trashArray.length(); i++) {
                nodeJson = trashArray.getJSONObject(i);
                Node node = new Node();
                node.id = nodeJson.getInt("mId");
                node.pid = nodeJson.getInt("mPid");
                node.carefulLevel = nodeJson.getInt("mCarefulLevel");
                // category is assigned directly here, while toJson reads it through getCategory().
                node.category = nodeJson.getString("mCategory");
                node.name = nodeJson.getString("mName");
                node.packageName = nodeJson.getString("mPackageName");
                node.sizeBytes = nodeJson.getLong("mSize");
                node.type = nodeJson.getInt("mType");
                node.extra = nodeJson.getString("mVersionName");
                node.group = nodeJson.getInt("mCheck");
                node.paths = parseStringList(nodeJson.getJSONArray("mAllPath"));
                node.extraFlag = nodeJson.getInt("mInstallStatus");
                node.isPrivate = nodeJson.getBoolean("mIsNeedIcon");
                node.systemCache = nodeJson.getBoolean("mIsSystemCache");
                node.size = nodeJson.getLong("mPathMemorySize");
                nodeList.add(node);
            }
        } catch (Exception e) {
            AppLog.logErrorException("SpaceJsonParserUtils", "读取空间清理缓存", e);
        }
        return nodeList;
    }
}
