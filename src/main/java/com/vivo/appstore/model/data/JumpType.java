/*
 * Wraps one int jump type in a public mutable field and shows it in toString.
 */
package com.vivo.appstore.model.data;

public class JumpType {

    public int jumpType;

    public JumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public String toString() {
        return "JumpType{" +
            "jumpType=" + jumpType +
            '}';
    }
}
