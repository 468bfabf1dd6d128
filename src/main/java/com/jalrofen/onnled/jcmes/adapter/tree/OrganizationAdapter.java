/*
 * Shows a tree of TreeNode objects as a flat, indented RecyclerView list. allNodes holds the
 * top-level nodes that every tree walk starts from, and data holds only the rows on screen,
 * rebuilt by flattenVisible from each node's head (expanded) flag. setData first applies the saved
 * orgParams to expand matching type-1 nodes and check matching type-3 and type-5 nodes, and only
 * then flattens. Tapping a name flips the check on that row and all its descendants, and tapping
 * an expand button flips head and rebuilds data. The build methods walk allNodes to turn the
 * checked nodes back into parameter lists.
 */
package com.jalrofen.onnled.jcmes.adapter.tree;

import android.content.Context;
import android.view.View;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.adapter.recycler.BaseRecyclerAdapter;
import com.jalrofen.onnled.jcmes.adapter.recycler.CommonViewHolder;
import com.jalrofen.onnled.jcmes.entity.statistic.MdlOrganizationParm;
import com.jalrofen.onnled.jcmes.listener.DebounceClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrganizationAdapter extends BaseRecyclerAdapter<TreeNode> {

    /**
     * Every tree walk starts from this top-level list; nodes added by add, addAll or insert are
     * put here as top-level entries.
     */
    private List<TreeNode> allNodes = new ArrayList<>();
    /**
     * Saved selections that setData applies to freshly loaded nodes.
     */
    private ArrayList<MdlOrganizationParm> orgParams;

    public OrganizationAdapter(Context context, ArrayList<MdlOrganizationParm> params) {
        super(context, R.layout.item_organization_shap, new ArrayList<>());
        this.orgParams = params;
    }

    @Override
    public void convert(CommonViewHolder holder, TreeNode item, int position) {
        // Captures the row index at bind time, so a click acts on whatever node sits at that index
        // in data.
        ItemClickListener clickListener = new ItemClickListener(position);
        // Indents 60 pixels per depth step; for a root at level 0, a child gets 60 and a
        // grandchild 120.
        holder.setPadding2(R.id.layoutGroup, item.getDepth() * 60, 0, 0, 0);
        holder.setText2(R.id.tvName, item.getName());
        holder.setSelected2(R.id.tvName, item.isChecked());
        // 叶子节点不显示展开按钮
        holder.setVisible(R.id.btnExpand, !item.isLeaf());
        // The expand button shows as selected while the node is expanded.
        holder.setSelected2(R.id.btnExpand, item.isHead());
        holder.setOnClickListener2(R.id.tvName, clickListener);
        holder.setOnClickListener2(R.id.btnExpand, clickListener);
        holder.setOnClickListener2(R.id.btnExpand1, clickListener);
    }

    @Override
    public void setData(List<TreeNode> list) {
        // Copies into allNodes rather than keeping the caller's list, and marks before flattening
        // so restored expansions show at once.
        allNodes.clear();
        allNodes.addAll(list);
        markFromParams(allNodes, orgParams);
        data.clear();
        data.addAll(flattenVisible(allNodes));
        notifyDataSetChanged();
    }

    @Override
    public void set(TreeNode node, int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        // Replaces the row on screen, then the equal node in the tree, matched by type and id; if
        // no match turns up, the node is added at the top level.
        TreeNode old = data.set(position, node);
        if (!replaceNode(allNodes, old, node)) {
            allNodes.add(node);
        }
        notifyDataSetChanged();
    }

    private boolean replaceNode(List<TreeNode> nodes, TreeNode old, TreeNode node) {
        // indexOf uses TreeNode.equals, so a match means the same type and id, not the same
        // object.
        int index = nodes.indexOf(old);
        if (index >= 0) {
            nodes.set(index, node);
            return true;
        }
        for (TreeNode item : nodes) {
            // Searches depth-first through non-leaf children; leaves have no child list to walk.
            if (!item.isLeaf() && replaceNode(item.getChildren(), old, node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addAll(List<TreeNode> list) {
        allNodes.addAll(list);
        // Flattens only the new nodes, and their visible rows go after the existing rows.
        List<TreeNode> visible = flattenVisible(list);
        if (visible != null && visible.size() > 0) {
            data.addAll(visible);
            notifyDataSetChanged();
        }
    }

    @Override
    public void add(TreeNode item) {
        allNodes.add(item);
        // Shown only if it is a root or its parent is expanded; otherwise it is stored but stays
        // hidden until the list is flattened again.
        if (item.isRoot() || item.hasHeadParent()) {
            data.add(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void insert(TreeNode node, int position) {
        // position equal to the size is allowed and appends.
        if (position < 0 || position > data.size()) {
            return;
        }
        data.add(position, node);
        allNodes.add(node);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        allNodes.clear();
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeAt(int position) {
        if (data.size() <= 0 || position < 0 || position >= data.size()) {
            return;
        }
        TreeNode node = data.get(position);
        data.remove(node);
        allNodes.remove(node);
        notifyItemRemoved(position + 1);
        notifyItemRangeChanged(position + 1, data.size() - position);
    }

    @Override
    public void remove(TreeNode node) {
        int position = data.indexOf(node);
        // indexOf gives -1 for a node not on screen, and removeAt then does nothing.
        removeAt(position);
    }

    private void markFromParams(List<TreeNode> allNodes, ArrayList<MdlOrganizationParm> params) {
        if (allNodes == null || allNodes.size() == 0) {
            return;
        }
        if (params == null || params.size() == 0) {
            return;
        }

        //遍历展开集合中的节点  并匹配
        for (TreeNode item : allNodes) {
            // Only top-level, non-leaf type-1 nodes are matched, by id against wid, and the first
            // matching param wins.
            if (item.getType() != 1) {
                continue;
            }
            if (item.isLeaf()) {
                continue;
            }
            for (MdlOrganizationParm parm : params) {
                if (item.getId() == parm.getWid()) {
                    // Expanded so that its children show when setData flattens.
                    item.setHead(true);
                    applyParm(item, parm);
                    break;
                }
            }
        }
    }

    private void applyParm(TreeNode node, MdlOrganizationParm parm) {
        if (node == null || parm == null) {
            return;
        }
        if (node.getType() == 3) {
            // Ids are compared as decimal strings against the param's mtids; type-3 nodes are not
            // walked into further.
            if (parm.getMtids() != null && parm.getMtids().contains(String.valueOf(node.getId()))) {
                node.setChecked(true);
            }
        } else if (node.getType() == 5) {
            if (parm.getCids() != null && parm.getCids().contains(String.valueOf(node.getId()))) {
                node.setChecked(true);
            }
        } else {
            // Nodes of any other type are expanded and their whole subtree gets the same param.
            if (!node.isLeaf()) {
                node.setHead(true);
                List<TreeNode> children = node.getChildren();
                for (TreeNode child : children) {
                    applyParm(child, parm);
                }
            }
        }
    }

    /**
     * 展开/合并操作
     */
    private void toggleSelection(int position) {
        TreeNode targetItem = data.get(position);
        if (targetItem == null || targetItem.isLeaf()) return;

        // Looks for the clicked node in every tree under allNodes and flips head on each equal
        // node it finds.
        for (TreeNode item : allNodes) {
            toggleMatching(targetItem, item);
        }
        // Rebuilt from scratch; collapsing clears head on all descendants, so reopening a node
        // shows only its direct children.
        data = flattenVisible(allNodes);
        notifyDataSetChanged();
    }

    private void toggleMatching(TreeNode targetItem, TreeNode item) {
        if (targetItem.equals(item)) {
            boolean head = !targetItem.isHead();
            targetItem.setHead(head);
            item.setHead(head);
        } else {
            if (item.isLeaf()) {
                return;
            }
            List<TreeNode> children = item.getChildren();
            for (TreeNode child : children) {
                toggleMatching(targetItem, child);
            }
        }
    }

    /**
     * 选中状态取反
     */
    public void toggleChecked(int position) {
        TreeNode item = data.get(position);
        // The new check value is pushed down to every descendant; ancestors keep their old state.
        boolean checked = !item.isChecked();
        item.setChecked(checked);
        if (item.isLeaf()) {
            notifyDataSetChanged();
        } else {
            // 对子节点同样处理
            List<TreeNode> children = item.getChildren();
            for (TreeNode node : children) {
                setCheckedRecursive(node, checked);
            }
            notifyDataSetChanged();
        }
    }

    public void setCheckedRecursive(TreeNode node, boolean checked) {
        if (node.isLeaf()) {
            node.setChecked(checked);
        } else {
            node.setChecked(checked);
            List<TreeNode> children = node.getChildren();
            for (TreeNode child : children) {
                setCheckedRecursive(child, checked);
            }
        }
    }

    /**
     * Pre-order walk that adds a node's children only when that node is expanded. Example: A
     * (expanded) with children B (expanded, child C) and D gives A, B, C, D; with B collapsed it
     * gives A, B, D.
     */
    public List<TreeNode> flattenVisible(List<TreeNode> allNodes) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode item : allNodes) {
            result.add(item);
            if (item.isLeaf() || !item.isHead()) continue;
            flattenInto(result, item.getChildren());
        }
        return result;
    }

    public void flattenInto(List<TreeNode> out, List<TreeNode> children) {
        for (TreeNode item : children) {
            out.add(item);
            if (item.isLeaf() || !item.isHead()) continue;
            flattenInto(out, item.getChildren());
        }
    }

    /**
     * One param per top-level type-1 node, holding the ids of its checked type-3 nodes in mtids
     * and of its checked type-5 nodes in cids; params with nothing collected are dropped. Type-1
     * nodes nested deeper are walked as ordinary branches of their top-level node.
     */
    public ArrayList<MdlOrganizationParm> buildCheckedParams() {
        ArrayList<MdlOrganizationParm> list = new ArrayList<>();
        if (allNodes != null) {
            for (TreeNode item : allNodes) {
                if (item.getType() == 1) {
                    MdlOrganizationParm parm = new MdlOrganizationParm(item.getId(), item.getName());
                    fillParm(item, parm);
                    if (parm.getMtids().size() > 0 || parm.getCids().size() > 0) {
                        list.add(parm);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Same walk as buildCheckedParams, but it collects only type-3 ids, so a param is kept only
     * when at least one of them is checked.
     */
    public ArrayList<MdlOrganizationParm> buildMtidParams() {
        ArrayList<MdlOrganizationParm> list = new ArrayList<>();//集合
        if (allNodes != null) {
            for (TreeNode item : allNodes) {
                if (item.getType() == 1) {
                    MdlOrganizationParm parm = new MdlOrganizationParm(item.getId(), item.getName());
                    fillMtidParm(item, parm);//递归处理节点
                    if (parm.getMtids().size() > 0) {//有效则添加
                        list.add(parm);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Makes an id-and-name param for each checked type-1 node found anywhere in the trees.
     */
    public ArrayList<MdlOrganizationParm> buildAllParams() {
        ArrayList<MdlOrganizationParm> list = new ArrayList<>();//集合
        if (allNodes != null) {
            for (TreeNode item : allNodes) {
                collectParams(item, list);//递归处理节点
            }
        }
        return list;
    }

    public ArrayList<TreeNode> getCheckedNodes() {
        ArrayList<TreeNode> list = new ArrayList<>();
        if (allNodes != null) {
            for (TreeNode item : allNodes) {
                collectChecked(item, list);
            }
        }
        return list;
    }

    private void collectChecked(TreeNode node, ArrayList<TreeNode> list) {
        // Stops at a checked type-1 node without visiting its subtree, while unchecked type-1
        // nodes are walked through.
        if (node.getType() == 1 && node.isChecked()) {
            list.add(node);
            return;
        } else if (!node.isLeaf()) {
            for (TreeNode child : node.getChildren()) {
                collectChecked(child, list);
            }
        }
    }

    private void collectParams(TreeNode node, ArrayList<MdlOrganizationParm> list) {
        if (node.getType() == 1 && node.isChecked()) {
            list.add(new MdlOrganizationParm(node.getId(), node.getName(), null, null));
            return;
        } else if (!node.isLeaf()) {
            for (TreeNode child : node.getChildren()) {
                collectParams(child, list);
            }
        }
    }

    /**
     * 递归处理集合
     */
    private void fillParm(TreeNode node, MdlOrganizationParm parm) {
        // Type-3 and type-5 nodes end the walk; only nodes of other types are walked into.
        if (node.getType() == 3) {
            if (node.isChecked()) {
                parm.addMtid(node.getId());
            }
        } else if (node.getType() == 5) {
            if (node.isChecked()) {
                parm.addCid(node.getId(), node.getName());
            }
        } else {
            if (!node.isLeaf()) {
                for (TreeNode child : node.getChildren()) {
                    fillParm(child, parm);
                }
            }
        }
    }

    private void fillMtidParm(TreeNode node, MdlOrganizationParm parm) {
        if (node.getType() == 3) {
            if (node.isChecked()) {//选中则记录 id
                parm.addMtid(node.getId());
            }
        } else {
            if (!node.isLeaf()) {
                for (TreeNode child : node.getChildren()) {
                    fillMtidParm(child, parm);
                }
            }
        }
    }

    private class ItemClickListener extends DebounceClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onDebouncedClick(View v) {
            // A name tap flips the check, and either expand button flips expansion.
            switch (v.getId()) {
                case R.id.tvName:
                    toggleChecked(position);
                    break;
                case R.id.btnExpand:
                case R.id.btnExpand1:
                    toggleSelection(position);
                    break;
            }
        }
    }
}
