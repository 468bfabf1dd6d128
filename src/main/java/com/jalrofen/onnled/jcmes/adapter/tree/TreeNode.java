/*
 * A tree node identified by type and id, carrying a name, a checked flag, an expanded (head) flag,
 * a parent link, a child list, a level and a sort key, and written to and read from a Parcel.
 * equals and hashCode use only type and id, so list lookups such as indexOf and remove match nodes
 * by those two fields. Only the parcel constructor assigns parent, so nodes built with the public
 * constructors are roots, and their depth equals their level. Collapsing a node also collapses
 * every node below it.
 */
package com.jalrofen.onnled.jcmes.adapter.tree;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Parcelable {

    private int type;
    private String name;
    private long id;
    private boolean checked;
    private List<TreeNode> children;
    private TreeNode parent;
    private boolean head;
    private int level;
    private long sortKey;

    /**
     * Fields are read in exactly the order writeToParcel writes them; any change must be made in
     * both places.
     */
    protected TreeNode(Parcel in) {
        type = in.readInt();
        id = in.readLong();
        name = in.readString();
        checked = in.readByte() != 0;
        head = in.readByte() != 0;
        level = in.readInt();
        sortKey = in.readLong();
        parent = in.readParcelable(TreeNode.class.getClassLoader());
        children = in.createTypedArrayList(TreeNode.CREATOR);
    }

    public static final Creator<TreeNode> CREATOR = new Creator<TreeNode>() {
        @Override
        public TreeNode createFromParcel(Parcel in) {
            return new TreeNode(in);
        }

        @Override
        public TreeNode[] newArray(int size) {
            return new TreeNode[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return type == ((TreeNode) obj).type && id == ((TreeNode) obj).id;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals and folds the long id into an int; type 1 with id 5 gives
        // 31 + 5 = 36.
        return 31 * type + (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "{" +
                "\"type\":" + type +
                ", \"id\":" + id +
                ", \"name\":\"" + name + "\"" +
                ", \"isChecked\":" + checked +
                ", \"isHead\":" + head +
                ", \"level\":" + level +
                ", \"parent\":" + parent +
                ", \"childrens\":" + children +
                '}';
    }

    public TreeNode(int type, long id, String name, int level) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.checked = false;
        this.head = false;
        this.level = level;
    }

    /**
     * checked and head keep their default false here.
     */
    public TreeNode(int type, long sortKey, long id, String name, int level) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.level = level;
        this.sortKey = sortKey;
    }

    public TreeNode(int type, long id, String name, int level, boolean isHead) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.checked = false;
        this.head = isHead;
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 获得 Head 状态
     */
    public boolean isHead() {
        return head;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /**
     * 是否根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    /***
     * 父节点是否处于 Head 状态
     */
    public boolean hasHeadParent() {
        // A root has no parent to be expanded, so it gives false.
        return parent == null ? false : parent.isHead();
    }

    public boolean isLeaf() {
        // A null list and an empty list both count as a leaf, so callers check this before walking
        // children.
        return children == null || children.size() == 0;
    }

    public int getDepth() {
        // Each parent adds one and the root gives its own level; a root at level 2 puts its
        // grandchild at depth 4.
        return parent == null ? level : parent.getDepth() + 1;
    }

    /**
     * 设置 Head
     */
    public void setHead(boolean head) {
        this.head = head;
        // Only collapsing goes down the tree; expanding changes just this node.
        if (head == false && !isLeaf()) {
            for (TreeNode node : children) {
                node.setHead(head);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are included in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (head ? 1 : 0));
        dest.writeInt(level);
        dest.writeLong(sortKey);
        dest.writeParcelable(parent, flags);
        dest.writeTypedList(children);
    }
}
