package com.evmeren.kalenjinhymns;

/**
 * Plain screen with the activation information; up closes it, as in About.
 */
public class ActivationInfo extends About {

    @Override
    protected int GetLayout() {
        return R.layout.activity_activation_info;
    }
}
