// Stand-in for the JDAddressSelector library's OnAddressSelectedListener (chihane, not served by
// any registry): only the listener type is needed here, as no address chooser reports to it.
package chihane.jdaddressselector;

public interface OnAddressSelectedListener {
}
