/*
 * Used as with(context).load(source).into(view). The first two calls only store the context and
 * the source. into does the work at once on the calling thread: it opens the video with a media
 * retriever and sets the frame it returns.
 */
package imageloading;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows a still frame of the video at a file path or URI.
 */
public class ImageLoader {
    private final Context context;
    private String source;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    public void into(ImageView view) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            // A scheme separator marks a URI, which is read through the context; anything else is
            // treated as a file path.
            if (source.contains("://")) {
                retriever.setDataSource(context, Uri.parse(source));
            } else {
                retriever.setDataSource(source);
            }
            // With no time given, the retriever picks a representative frame itself.
            view.setImageBitmap(retriever.getFrameAtTime());
        } catch (Exception e) {
            // On any failure, including a null source when load was never called, the view keeps
            // its old image.
            e.printStackTrace();
        }
    }
}
