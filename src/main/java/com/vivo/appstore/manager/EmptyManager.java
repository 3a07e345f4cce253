/*
 * An empty final class with no members.
 */
package com.vivo.appstore.manager;

public final class EmptyManager {
}
