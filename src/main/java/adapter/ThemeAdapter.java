/*
 * Binds a list of asset paths to image cells. Each cell decodes its picture from the app's assets
 * when it is bound. A tap on the picture reports the cell's current adapter position to the
 * listener given at construction. The list is kept by reference, not copied, so any change to it
 * must be followed by a notify call on the adapter.
 */
package adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import brileto.fullscreencallerid.photocallerscreen.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows each theme's picture (an asset path) and reports the position of the one tapped.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    private final Context context;
    private final List<String> themes;
    private final OnThemeClickListener listener;

    public ThemeAdapter(Context context, List<String> themes, OnThemeClickListener listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so item_theme's layout parameters apply, and false leaves attaching
        // the view to the RecyclerView.
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, int position) {
        // Decoding runs on the bind call's thread each time a cell is bound; if opening fails, the
        // trace is printed and the picture keeps whatever the holder showed before.
        try (InputStream in = context.getAssets().open(themes.get(position))) {
            holder.picture.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after items move; it is RecyclerView.NO_POSITION (-1) when the holder's item is
                // gone.
                listener.onThemeClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        ThemeHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_theme);
        }
    }
}
