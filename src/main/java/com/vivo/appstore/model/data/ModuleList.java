/*
 * Defines the contract for a list module: a module type, carrying a fixed integer code, and the
 * position where the module sits.
 */
package com.vivo.appstore.model.data;

public interface ModuleList {
    enum ModuleType {
        HORIZONTAL_APPS(1), GUESS_LIKE(2), FAQ(3), REC_WORD(4), NEW_PHONE(5);
        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

    }

    ModuleType getModuleType();

    int getPosition();

}
