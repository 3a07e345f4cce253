/*
 * Immutable pair of flags, telling whether a jump is embedded and whether it adds a new task,
 * compared by value.
 */
package com.vivo.appstore.model;

public final class EmbeddedJumpCheckData {
    private final boolean embeddedJump;
    private final boolean addNewTask;

    public EmbeddedJumpCheckData(boolean embeddedJump, boolean addNewTask) {
        this.embeddedJump = embeddedJump;
        this.addNewTask = addNewTask;
    }

    public final boolean isAddNewTask() {
        return addNewTask;
    }

    public final boolean isEmbeddedJump() {
        return embeddedJump;
    }

    /**
     * Equal when the object is this instance, or when it is another instance with both flags
     * matching. Null and other types are never equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EmbeddedJumpCheckData) {
                EmbeddedJumpCheckData checkData = (EmbeddedJumpCheckData) obj;
                if (embeddedJump == checkData.embeddedJump) {
                    return addNewTask == checkData.addNewTask;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each of the four flag combinations gets its own hash: false/false 0, false/true 1,
        // true/false 31, true/true 32.
        int embeddedHash = embeddedJump ? 1 : 0;
        embeddedHash = 31 * embeddedHash + (addNewTask ? 1 : 0);
        return embeddedHash;
    }

    @Override
    public String toString() {
        return "EmbeddedJumpCheckData(isEmbeddedJump=" + embeddedJump + ", isAddNewTask=" + addNewTask + ")";
    }
}
