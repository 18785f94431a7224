/*
 * Describes a menu tree whose nodes are menus, items or separators, linked through parent,
 * next-sibling and child references, and offers static helpers that search such trees. The helpers
 * match menus by name rather than by reference, so they can find the counterpart of a node from
 * one tree inside another tree that uses the same names.
 */
package com.garlavo.engine.application.data;

import java.io.Serializable;
import java.util.List;

public interface DynamicMenu extends Serializable {

    Type getType();

    String getProperty(String name);

    String getName();

    String getTitle();

    /** The key of the built-in page (fragment) the item opens. */
    String getPageName();

    DynamicMenu.DynamicPath getPath();

    /** The path of the item's second icon (shown beside the first), null when it has none. */
    DynamicMenu.DynamicPath getSecondaryPath();

    String getUrl();

    DynamicMenu getParent();

    DynamicMenu getNextSibling();

    List<DynamicMenu> getChildren();

    enum Type {
        MENU("menu"),
        MENUITEM("menuitem"),
        SEPARATOR("separator");

        /**
         * The lower-case text for each constant, for example "menuitem" for MENUITEM.
         */
        public final String label;

        Type(String label) {
            this.label = label;
        }
    }

    interface DynamicPath extends Serializable {
        String getPathName();

        String getPathValue();
    }

    final class Helper {
        private Helper() {

        }

        /**
         * Walks child's ancestor chain to find its counterpart under parent: a child with no
         * parent maps to parent itself, and each lower level takes the first child of the resolved
         * ancestor whose name equals child's. For a chain a > b > c, findMenu(r, c) resolves a to
         * r, then to r's child named b, then to that node's child named c; any missing step yields
         * null.
         */
        public static DynamicMenu findMenu(DynamicMenu parent, DynamicMenu child) {
            if (child == null) {
                return null;
            }
            DynamicMenu childParent = child.getParent();
            if (childParent == null) {
                return parent;
            } else {
                DynamicMenu parentParent = findMenu(parent, childParent);
                if (parentParent == null) {
                    return null;
                } else {
                    List<DynamicMenu> children = parentParent.getChildren();
                    if (children == null) {
                        return null;
                    }
                    for (DynamicMenu subChild : children) {
                        if (isSameMenu(subChild, child, false)) {
                            return subChild;
                        }
                    }

                    return null;
                }
            }
        }

        /**
         * Depth-first, pre-order search below start, with start itself never compared: each child
         * is checked before its own subtree, null children are skipped, and a null name matches a
         * child whose name is also null.
         */
        public static DynamicMenu findByName(DynamicMenu start, String name) {
            if (start == null) {
                return null;
            }
            List<DynamicMenu> children = start.getChildren();
            if (children == null) {
                return null;
            }
            for (DynamicMenu child : children) {
                if (child != null) {
                    String childName = child.getName();
                    if (childName != null ? childName.equals(name) : name == null) {
                        return child;
                    }
                    child = findByName(child, name);
                    if (child != null) {
                        return child;
                    }
                }
            }

            return null;
        }

        public static boolean isSameMenuDeep(DynamicMenu m1, DynamicMenu m2) {
            return isSameMenu(m1, m2, true);
        }

        /**
         * Two menus match when they are the same reference, or both non-null with equal names,
         * where two null names count as equal. With checkParent the parents are compared the same
         * way up to the roots, and two null parents match through the reference check.
         */
        public static boolean isSameMenu(DynamicMenu m1, DynamicMenu m2, boolean checkParent) {
            if (m1 == m2) {
                return true;
            }
            if (m1 == null || m2 == null) {
                return false;
            }
            String name1 = m1.getName();
            String name2 = m2.getName();
            if (name1 != null ? !name1.equals(name2) : name2 != null) {
                return false;
            }
            if (checkParent) {
                if (!isSameMenu(m1.getParent(), m2.getParent(), true)) {
                    return false;
                }
            }
            return true;
        }
    }
}
