/*
 * Callbacks an action view receives when expanded or collapsed.
 */
package com.belvania.actionbarsherlock.view;

public interface CollapsibleActionView {

    void onActionViewExpanded();
    void onActionViewCollapsed();
}
