/*
 * Callbacks from a dialog: a flag with the chosen names, or a dismissal.
 */
package com.zalnerex.namgramamnamdesam.Listeners;

import java.util.ArrayList;

public interface DialogListener {

    void onSet(int flag, ArrayList<String> nameList);

    void onDismiss();
}
