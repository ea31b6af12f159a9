/*
 * Builds a tree from nodes that name their parent by parentId, so they can be inserted in any
 * order. insertNode hangs a node under the node whose id equals its parentId, swaps it in for a
 * node with the same id, and can move existing children that name it as parent beneath it. toList
 * and findNodeWithId both walk the tree depth first.
 */
package com.fenritec.lib.bean;

import com.fenritec.lib.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node linked by id and parent id.
 */
public class TreeNode<T> {
    public int id;
    public int parentId;
    public T value;
    public List<TreeNode<T>> child = new ArrayList<>();
    /**
     * Cached depth with the root at 0, worked out from parent links on the first getLevel call and
     * not recomputed if the node is moved later.
     */
    private int level = -1;
    public TreeNode<T> parent;

    public TreeNode() {
    }

    public TreeNode(int parentId, int id, T value) {
        this.parentId = parentId;
        this.id = id;
        this.value = value;
    }

    public int getLevel() {
        if (level <= -1) {
            level = parent == null ? 0 : parent.getLevel() + 1;
        }
        return level;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public T getValue() {
        return value;
    }

    public List<TreeNode<T>> getChild() {
        return child;
    }

    public interface NoteFilter<T> {
        boolean shouldFilterNode(T t);
    }


    public List<T> toList() {
        List<T> data = new ArrayList<>();
        if (value != null) {
            data.add(value);
        }
        if (Utils.isNotEmpty(child)) {
            for (TreeNode<T> it : child) {
                data.addAll(it.toList());
            }
        }
        return data;
    }

    public boolean insertNode(TreeNode<T> treeNode) {
        boolean result = insertNode(this, treeNode);
        // When no place is found, the node becomes a direct child of this one, e.g. a node with
        // parentId 9 when no node has id 9.
        if (!result) {
            treeNode.parent = this;
            this.child.add(treeNode);
        }
        return result;
    }

    private static <T> boolean insertNode(TreeNode<T> parent, TreeNode<T> compare) {
        //parent under compareParent
        for (TreeNode<T> it : parent.child) {
            // A child with a parent link that does not belong to this parent's id but names
            // compare as its parent is moved under compare; the break limits this to one child per
            // call at this level.
            if (it.parent != null && parent.id != it.parentId && it.parentId == compare.id) {
                compare.parent = it.parent;
                it.parent = compare;
                compare.child.add(it);
                parent.child.remove(it);
                break;
            }
            // Same id as an existing child: compare takes over its parent and children and
            // replaces it, and true ends the search.
            if (it != compare && it.id == compare.id) {
                parent.child.remove(it);
                compare.parent = it.parent;
                compare.child = it.child;
                parent.child.add(compare);
                return true;
            }
        }
        for (TreeNode<T> it : parent.child) {
            if (it.parent != compare && it.parentId == compare.id) {
                parent.child.remove(it);
                it.parent = compare;
                compare.child.add(it);
                break;
            }
        }
        // A node equal in id and parentId to this one counts as inserted with nothing changed.
        if (parent.parentId == compare.parentId && parent.id == compare.id) {
            return true;
        }
        if (parent.id == compare.parentId) {
            parent.child.add(compare);
            compare.parent = parent;
            return true;
        }
        for (TreeNode<T> it : parent.child) {
            if (insertNode(it, compare)) {
                return true;
            }
        }
        return false;
    }

    public TreeNode<T> findNodeWithId(Integer id) {
        if (this.id == id) {
            return this;
        }
        TreeNode<T> tree = null;
        for (TreeNode<T> it : child) {
            tree = it.findNodeWithId(id);
            if (tree != null) {
                return tree;
            }
        }
        return null;
    }
}
