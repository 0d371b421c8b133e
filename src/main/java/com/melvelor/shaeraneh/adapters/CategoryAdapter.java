/*
 * Drives an expandable two-level list: each CategoryGroup is a header row, and its items, cast to
 * GanjoorCat, are child rows. Tapping a child, or a header that has no children, writes the chosen
 * category and subcategory (or null) into the static DataStore fields and starts PoemActivity with
 * the tapped GanjoorCat under the "cat" extra. Headers that have children instead hand the tap to
 * the library's GroupViewHolder toggle, whose expand and collapse callbacks swap which of two
 * cards is visible.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.CategoryGroup;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.PoemActivity;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends ExpandableRecyclerViewAdapter<CategoryAdapter.CategoryViewHolder, CategoryAdapter.SubCategoryViewHolder> {
    Activity activity;
    LayoutInflater inflater;
    ArrayList<CategoryGroup> groups;

    public CategoryAdapter(Activity activity, ArrayList<CategoryGroup> groups) {
        super(groups);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.groups = groups;
    }

    @Override
    public CategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_row_category, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public SubCategoryViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_row_subcategory, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SubCategoryViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {

        // Group items are taken to be GanjoorCat; any other item type throws ClassCastException
        // here.
        final GanjoorCat cat = (GanjoorCat) group.getItems().get(childIndex);
        holder.title.setText(cat.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both static fields are written before the activity starts: the parent category
                // comes from the group and the subcategory is the tapped child.
                DataStore.currentCat = ((CategoryGroup) group).getCategory();
                DataStore.currentsubCat = cat;
                activity.startActivity( new Intent(activity, PoemActivity .class).putExtra("cat", cat));
            }
        });

    }

    @Override
    public void onBindGroupViewHolder(CategoryViewHolder holder, int flatPosition, ExpandableGroup group) {

        // Each pair of title and icon views gets the same value, so whichever view is showing
        // matches the group.
        holder.title.setText(group.getTitle());
        holder.title2.setText(group.getTitle());
        // The icon follows the flat position, which counts visible child rows too, so a header's
        // icon can change when a group above it expands or collapses.
        int res = getCatIcon(flatPosition);
        holder.catIcon.setImageResource(res);
        holder.catIcon2.setImageResource(res);

        // Only childless groups get the "next" arrow and a click that opens poems directly. Groups
        // with children get the expand arrow and the library's expand and collapse toggle.
        if (group.getItemCount() == 0) {
            holder.arrow.setImageResource(R.drawable.arrow_next);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataStore.currentCat = ((CategoryGroup)group).getCategory();
                    // The subcategory is cleared so a value left by an earlier child tap is not
                    // carried into this one.
                    DataStore.currentsubCat = null;
                    activity.startActivity( new Intent(activity, PoemActivity .class).putExtra("cat", ((CategoryGroup) group).getCategory()));
                }
            });
        } else {
            // a reused row may come from a childless group
            holder.arrow.setImageResource(R.drawable.arrow_expand_gray);
            // Passing the holder itself as the listener hands the tap back to GroupViewHolder,
            // which does the expand or collapse and replaces any poem-opening listener set on this
            // row before.
            holder.itemView.setOnClickListener(holder);
        }
    }

    /**
     * Header row holding two titles, two icons and two cards; expand and collapse each leave
     * exactly one of the two cards visible.
     */
    public class CategoryViewHolder extends GroupViewHolder {

        private TextView title;
        private TextView title2;
        private ImageView arrow;
        private ImageView catIcon;
        private ImageView catIcon2;
        private OptRoundCardView cardViewRounded;
        private OptRoundCardView cardViewNotRounded;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cardViewRounded = itemView.findViewById(R.id.card_view_rounded);
            cardViewNotRounded = itemView.findViewById(R.id.card_view_not_rounded);
            title = itemView.findViewById(R.id.txt_title);
            title2 = itemView.findViewById(R.id.txt_title2);
            arrow = itemView.findViewById(R.id.img_arrow);
            catIcon = itemView.findViewById(R.id.img_cat1);
            catIcon2 = itemView.findViewById(R.id.img_cat2);
        }

        @Override
        public void expand() {
            // When expanded only the not-rounded card shows; collapse reverses this.
            cardViewRounded.setVisibility(View.GONE);
            cardViewNotRounded.setVisibility(View.VISIBLE);
        }

        @Override
        public void collapse() {
            cardViewRounded.setVisibility(View.VISIBLE);
            cardViewNotRounded.setVisibility(View.GONE);
        }
    }

    /**
     * Child row with only a title; its onBind is empty, and all binding happens in
     * onBindChildViewHolder.
     */
    public class SubCategoryViewHolder extends ChildViewHolder {

        private TextView title;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
        }

        public void onBind(GanjoorPoem song) {

        }
    }

    /**
     * Maps a position onto six icons in a mirrored cycle of 11: remainders 0 to 5 climb from
     * icon_01 to icon_06, and 6 to 10 descend back to icon_01. For example position 13 gives 13 %
     * 11 = 2, so icon_03. A negative position gives a negative remainder, matches no case and
     * returns 0.
     */
    private int getCatIcon(int pos) {
        switch (pos % 11) {
            case 0: return R.drawable.icon_01;
            case 1: return R.drawable.icon_02;
            case 2: return R.drawable.icon_03;
            case 3: return R.drawable.icon_04;
            case 4: return R.drawable.icon_05;
            case 5: return R.drawable.icon_06;
            case 6: return R.drawable.icon_05;
            case 7: return R.drawable.icon_04;
            case 8: return R.drawable.icon_03;
            case 9: return R.drawable.icon_02;
            case 10: return R.drawable.icon_01;
        }
        return 0;
    }
}
