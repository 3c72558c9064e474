/*
 * Replacement for SectionedRecyclerViewAdapter of the library of the same name, which no registry
 * serves. Written from the app's callers (fragments/GroupFragment,
 * activities/QAContactInviteActivity): one RecyclerView adapter over several sections, shown in the
 * order they were added, each as its header then its items. An adapter position is mapped to its
 * section and to the position inside that section.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LinkedHashMap<String, StatelessSection> sections = new LinkedHashMap<>();

    /** Adds the section after the others; a section added again under the same tag replaces it. */
    public void addSection(String tag, StatelessSection section) {
        sections.put(tag, section);
    }

    private List<StatelessSection> sectionList() {
        return new ArrayList<>(sections.values());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections.values()) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /**
     * View type 2 * i is the header of section i and 2 * i + 1 its items.
     */
    @Override
    public int getItemViewType(int position) {
        List<StatelessSection> list = sectionList();
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            int size = 1 + list.get(i).getContentItemsTotal();
            if (position < start + size) {
                return position == start ? 2 * i : 2 * i + 1;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No section holds position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sectionList().get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections.values()) {
            int size = 1 + section.getContentItemsTotal();
            if (position < start + size) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start += size;
        }
    }
}
