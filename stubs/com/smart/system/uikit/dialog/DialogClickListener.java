// Replacement for the maker's UI kit, written for this project.
package com.smart.system.uikit.dialog;

/** Button clicks of a two-button dialog; a subclass overrides only the ones it needs. */
public class DialogClickListener {

    public void onPositiveClick() {
    }

    public void onNegativeClick() {
    }
}
