/*
 * Flattens grouped service contacts into one list for a sticky-header ListView with section
 * indexing. The constructor copies every group's contacts in group order, stamps each contact with
 * its group name and records the names as sections. The SectionIndexer methods and getHeaderId map
 * between positions and section indexes by matching that group name. Header views show the section
 * name for a position, and contact rows show name and telephone.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ServiceContactGroupInfo;
import com.lantatia.emulian.bean.ServiceContactInfo;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyContactAdapter extends BaseAdapter implements  StickyListHeadersAdapter,SectionIndexer {

    private Context context;
    private List<ServiceContactInfo> contacts;
    /**
     * Holds the group names in group order; a name's index is both its section index and its
     * header id.
     */
    private Object[] sections;

    public StickyContactAdapter(Context context, List<ServiceContactGroupInfo> groups) {
        this.context = context;
        this.sections = new Object[groups.size()];

        contacts = new ArrayList<>();

        for (ServiceContactGroupInfo group : groups) {
            // indexOf picks the slot for this group's name. groupName is stamped on each contact
            // because every section lookup below matches on it.
            sections[groups.indexOf(group)] = group.name;
            for (ServiceContactInfo contact : group.lst) {
                contact.groupName = group.name;
            }

            contacts.addAll(group.lst);
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ServiceContactInfo getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first contact of the section: with groups A (2 contacts) and B (1),
        // section 1 gives position 2. A group with no contacts gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).groupName.equals(sections[sectionIndex]))
                return i;
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Matches the contact's group name against sections with equals and returns the matching
        // index, or -1.
        String group = contacts.get(position).groupName;
        for (int i = 0; i < sections.length; i++) {
            if (group.equals(sections[i]))
                return i;
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;

        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_service_mobile, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.callIcon = (ImageView) convertView.findViewById(R.id.call_iv);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Positions past the list return the recycled view without binding it.
        if (position >= contacts.size())
            return convertView;

        ServiceContactInfo data = getItem(position);
        // Name and telephone are concatenated with no separator.
        holder.nameText.setText(data.name + data.telephone);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // Negative positions get -1. Otherwise the header id is the section index, so all contacts
        // of one group share a header.
        if (position < 0)
            return -1;
        String headChar = contacts.get(position).groupName;
        for (int i = 0; i < sections.length; i++) {
            if (headChar.equals(sections[i]))
                return i;
        }
        return -1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sticky_header, parent, false);
            holder.letterText = (TextView) convertView.findViewById(R.id.sticky_header_letter_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the section name found through the contact's group.
        holder.letterText.setText((String) sections[getSectionForPosition(position)]);
        return convertView;
    }

    static final class HeaderViewHolder {
        TextView letterText;
    }

    static final class ContactViewHolder {
        TextView nameText;
        ImageView callIcon;

    }
}
