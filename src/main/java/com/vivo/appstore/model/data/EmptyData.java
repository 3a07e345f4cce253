/*
 * Declares a class with no fields or methods, used only as a type.
 */
package com.vivo.appstore.model.data;

public class EmptyData {
}
