/*
 * Empty final class with no members, state or behavior.
 */
package com.vivo.popcorn.io;

public final class Placeholder {

}
