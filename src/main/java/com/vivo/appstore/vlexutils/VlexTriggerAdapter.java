package com.vivo.appstore.vlexutils;

import com.vivo.appstore.trigger.UniformTriggerListener;

/**
 * The body is empty, so this class adds nothing beyond the UniformTriggerListener type and
 * whatever it inherits.
 */
public class VlexTriggerAdapter implements UniformTriggerListener{

}
