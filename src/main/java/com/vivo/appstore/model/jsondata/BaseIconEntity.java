/*
 * A base holder of a name and an icon path; the one-argument constructor sets only the name,
 * leaving iconPath null.
 */
package com.vivo.appstore.model.jsondata;

public class BaseIconEntity {
    public String name;
    public String iconPath;

    public BaseIconEntity() {
    }

    public BaseIconEntity(String name) {
        this.name = name;
    }
}
