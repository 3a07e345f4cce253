/*
 * List item holding a size and tree nodes; its item type is always 105, which toString also
 * reports.
 */
package app.rubbish;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

public class RubbishFileInfo extends BaseFileInfo {
    public long size;
    public List<Node> nodes;

    @Override
    public int getItemType() {
        return 105;
    }

    @Override
    public String toString() {
        return "RubbishFileInfo{" + "mSize=" + size + ",ItemType=" + getItemType() + '}';
    }
}
