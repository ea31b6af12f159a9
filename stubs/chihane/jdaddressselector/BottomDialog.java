// Stand-in for the JDAddressSelector library's BottomDialog (chihane, not served by any registry):
// the address chooser is not rebuilt; this is a plain, empty android Dialog with the given theme.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;

public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
