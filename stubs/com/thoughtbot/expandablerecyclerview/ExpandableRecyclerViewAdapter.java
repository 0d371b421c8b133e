// Working replacement for the expandablerecyclerview library (com.thoughtbot:expandablerecyclerview), which no registry serves.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays out every group and, under each expanded group, its children in one flat list. All groups
 * start collapsed; tapping a group row toggles it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    // Expansion is tracked by group object here, where the real library's ExpandableList tracks it
    // by group index. A group object that appears twice in the list therefore expands and
    // collapses at both rows together.
    private final Set<ExpandableGroup> expandedGroups = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        // Any view type other than GROUP is built as a child here. The real library throws
        // IllegalArgumentException for a type that is neither.
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] pos = unflatten(position);
        ExpandableGroup group = groups.get(pos[0]);
        if (pos[1] < 0) {
            GVH groupHolder = (GVH) holder;
            // A recycled row may carry a listener the subclass set for another group.
            groupHolder.itemView.setOnClickListener(groupHolder);
            onBindGroupViewHolder(groupHolder, position, group);
            if (expandedGroups.contains(group)) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, pos[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (ExpandableGroup group : groups) {
            if (expandedGroups.contains(group)) {
                count += group.getItemCount();
            }
        }
        return count;
    }

    /**
     * Toggles the group whose row is at flatPos and returns true when it is now expanded.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        ExpandableGroup group = groups.get(unflatten(flatPos)[0]);
        int count = group.getItemCount();
        boolean expanded = !expandedGroups.remove(group);
        if (expanded) {
            expandedGroups.add(group);
            notifyItemRangeInserted(flatPos + 1, count);
        } else {
            notifyItemRangeRemoved(flatPos + 1, count);
        }
        notifyItemChanged(flatPos);
        return expanded;
    }

    /**
     * Returns {group index, child index}, with child index -1 for a group row.
     */
    private int[] unflatten(int flatPos) {
        int flat = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (flat == flatPos) {
                return new int[]{i, -1};
            }
            flat++;
            ExpandableGroup group = groups.get(i);
            if (expandedGroups.contains(group)) {
                int count = group.getItemCount();
                if (flatPos < flat + count) {
                    return new int[]{i, flatPos - flat};
                }
                flat += count;
            }
        }
        throw new IndexOutOfBoundsException("No item at flat position " + flatPos);
    }
}
