/*
 * Binds picture rows from a media cursor to grid cells. Each cell is a GalleryLayout set up with
 * its thumbnail view and the shared selection collection. newView builds a PictureViewHolder,
 * whose constructor tags the cell with itself, and bindView reads that tag back to hand the row's
 * Picture to the layout.
 */
package com.lantatia.emulian.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatia.emulian.R;
import com.lantatia.emulian.picker.control.SelectedUriCollection;
import com.lantatia.emulian.picker.model.Picture;
import com.lantatia.emulian.picker.widget.GalleryLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class PictureAdapter extends CursorAdapter {

    LayoutInflater inflater;
    SelectedUriCollection selectedUris;

    private PictureViewHolder viewHolder;

    /**
     * selectedUris is passed unchanged to every cell, so all cells work with one collection.
     */
    public PictureAdapter(Context context, Cursor c, SelectedUriCollection selectedUris) {
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
        this.selectedUris = selectedUris;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        viewHolder = (PictureViewHolder) v.getTag();
        viewHolder.galleryLayout.setItem(Picture.fromCursor(c));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View root = inflater.inflate(R.layout.photopick_gridlist_item, parent, false);
        viewHolder = new PictureViewHolder(root, selectedUris);
        return root;
    }


    static class PictureViewHolder {
        GalleryLayout galleryLayout;

        public PictureViewHolder(View itemView, SelectedUriCollection selectedUris) {
            // The inflated root itself must be a GalleryLayout, or this cast fails.
            galleryLayout = (GalleryLayout) itemView;
            galleryLayout.setup((SimpleDraweeView) itemView.findViewById(R.id.thumbnail), selectedUris);
            itemView.setTag(PictureViewHolder.this);
        }
    }

}
