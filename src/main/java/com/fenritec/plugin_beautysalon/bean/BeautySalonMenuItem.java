/*
 * Holds the data of one salon menu tile as a standalone MenuItem. The constructor sets the icon,
 * title, condensed title and Intent, and the matching object-based setters replace them and return
 * this, so calls can be chained. Checkable, checked, visible and enabled are plain flags, read
 * back only by their getters. The methods that take resource ids, shortcuts, listeners or action
 * views change nothing and return this, and their getters answer 0, false or null. So only the
 * object-based setters alter what the tile holds.
 */
package com.fenritec.plugin_beautysalon.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One tile of the salon menu: icon, title, subtitle (the condensed title) and the Intent whose
 * "action" and "data" extras the tile posts when tapped. It is a MenuItem because the holder reads
 * it back from the tile's tag as one; it belongs to no Menu, so the menu-only parts (ids, shortcuts,
 * sub menus, action views) hold nothing.
 */
public class BeautySalonMenuItem implements MenuItem {
    private Drawable icon;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Intent intent;
    private boolean checkable;
    private boolean checked;
    /**
     * isVisible and isEnabled answer true until a setter turns them off; checkable and checked
     * start as false.
     */
    private boolean visible = true;
    private boolean enabled = true;

    /**
     * Takes all four values as given, including null; nothing here checks them, so a null Intent
     * comes back unchanged from getIntent.
     */
    public BeautySalonMenuItem(Drawable icon, CharSequence title, CharSequence titleCondensed, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.titleCondensed = titleCondensed;
        this.intent = intent;
    }

    /**
     * Always 0, like getGroupId and getOrder, because the item has no Menu to assign ids, so tiles
     * cannot be told apart by id, only by their own fields.
     */
    @Override
    public int getItemId() {
        return 0;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * The resource-id overload leaves the title as it was; resolve the string first and pass it as
     * a CharSequence to change it.
     */
    @Override
    public MenuItem setTitle(int title) {
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Like setTitle(int), this ignores the resource id and keeps the current icon; resolve the
     * Drawable first and use setIcon(Drawable).
     */
    @Override
    public MenuItem setIcon(int iconRes) {
        return this;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * Shortcuts are not stored: every shortcut setter returns this unchanged, and both getters
     * answer the char 0.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    /**
     * Checked is kept apart from checkable, so setChecked(true) is recorded even while
     * isCheckable() is false.
     */
    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * No sub menu exists, so hasSubMenu is false and getSubMenu is null, and callers must check
     * for null.
     */
    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    /**
     * The listener is dropped and nothing here ever calls it.
     */
    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * Show-as-action flags are ignored in both forms; setShowAsAction returns nothing because the
     * interface declares it void.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    /**
     * Action views and providers are never kept: both setActionView forms and setActionProvider
     * return this, and the matching getters answer null.
     */
    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * With no action view, expand and collapse report false, meaning nothing changed, and
     * isActionViewExpanded stays false.
     */
    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
