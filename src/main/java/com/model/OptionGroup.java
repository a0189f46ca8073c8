package com.model;

/**
 * The user's bank card binding.
 */
public class OptionGroup {

    OptionItem secondaryOption = new OptionItem();

    public OptionItem getSecondaryOption() {
        return secondaryOption;
    }
}
