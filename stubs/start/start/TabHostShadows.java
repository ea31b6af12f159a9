// Robolectric's own shadows of TabHost keep the tab indicators on the TabHost itself instead of its
// TabWidget, which the start screen's tab host reads; these empty shadows let the platform's real
// TabHost code run instead. Named in src/test/resources/robolectric.properties.
package start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class TabHostShadows {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
