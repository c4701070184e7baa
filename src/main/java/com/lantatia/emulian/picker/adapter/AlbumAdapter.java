/*
 * Binds album rows from a media cursor to list items that show each album's display name and image
 * count. newView inflates the row and stores an AlbumViewHolder as its tag. bindView reads that
 * tag back and fills it from Album.fromCursor for the current row.
 */
package com.lantatia.emulian.picker.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.picker.model.Album;

public class AlbumAdapter extends CursorAdapter {

    LayoutInflater inflater;
    /**
     * Holds only the holder last created or bound; each row's own holder lives in its view tag.
     */
    AlbumViewHolder viewHolder;

    public AlbumAdapter(Context context, Cursor c) {
        // With this flag the adapter registers a content observer on the cursor.
        super(context, c,  CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        viewHolder = (AlbumViewHolder) v.getTag();
        Album album = Album.fromCursor(c);
        viewHolder.folderName.setText(album.getDisplayName(context));
        // The image_count string is a format pattern filled with the album's count.
        viewHolder.photoCount.setText(String.format(context.getString(R.string.image_count), album.getCount()));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View convertview = inflater.inflate(R.layout.photopick_list_item, parent, false);
        viewHolder = new AlbumViewHolder();
        viewHolder.folderName = (TextView) convertview.findViewById(R.id.foldName);
        viewHolder.photoCount = (TextView) convertview.findViewById(R.id.photoCount);
        convertview.setTag(viewHolder);
        return convertview;
    }

    static class AlbumViewHolder {
        TextView photoCount;
        TextView folderName;
    }

}
