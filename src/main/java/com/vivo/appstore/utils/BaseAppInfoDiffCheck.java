package com.vivo.appstore.utils;

/**
 * Adds no members to DiffCheckData; only the type differs.
 */
public class BaseAppInfoDiffCheck extends DiffCheckData {
}
