/*
 * Lets the host activity receive the selection when it is confirmed.
 */
package com.zalretor.warframecapitalism.dialog;

import java.util.ArrayList;

public interface SelectionCallback {
    void onSelectionConfirmed(ArrayList<String> selectedItems);
}
